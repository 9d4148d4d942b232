package zalbero.aoi.translators;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Reads little-endian values from a 3D Studio file
 */
public class ThreeDSFileReader {
	/**
	 * All reads go through this wrapper so that getPosition can report the byte offset that the
	 * chunk end checks depend on.
	 */
	private ThreeDSFileUtil source;
	private int num;
	public boolean eof;

	/**
	 *  Constructor for the ThreeDSFileReader object
	 *
	 * @param  input  the input stream
	 */
	public ThreeDSFileReader(InputStream input) {
		source = new ThreeDSFileUtil(input);
	}

	/**
	 *  Gets the next unsigned byte
	 *
	 * @return    the byte value
	 */
	public int readByte() {
		try {
			return source.readUnsignedByte();
		} catch (EOFException ex) {
			// End of input sets eof and returns 0 instead of throwing, so callers stop by testing
			// eof after each read.
			eof = true;
			return 0;
		} catch (IOException ex1) {
			System.out.println(ex1);
			return 0;
		}
	}

	/**
	 *  Gets the next 16 bit integer
	 *
	 * @return    the 16 bit integer value
	 */
	public int readShort() {
		try {
			num = source.readUnsignedShort();
			// The stream reads big-endian, so the two bytes are swapped to get the little-endian
			// value, e.g. bytes 00 01 read as 0x0001 become 0x0100.
			return (num << 8) & 0xFF00 | ((num >> 8) & 0xFF);
		} catch (EOFException ex) {
			eof = true;
			return 0;
		} catch (IOException ex1) {
			System.out.println(ex1);
			return 0;
		}
	}

	/**
	 *  Gets the next 32 bit integer
	 *
	 * @return    the 32 bit integer value
	 */
	public int readInt() {
		try {
			num = source.readInt();
			// Reverses all four bytes; the masks drop the sign bits that the >> shifts copy in.
			// Example: bytes 10 00 00 00 read as 0x10000000 and become 16.
			return ((num << 24) & 0xFF000000) | ((num << 8) & 0x00FF0000) | ((num >> 8) & 0x0000FF00) | ((num >> 24) & 0x000000FF);
		} catch (EOFException ex) {
			eof = true;
			return 0;
		} catch (IOException ex1) {
			System.out.println(ex1);
			return 0;
		}
	}

	/**
	 *  Gets the next float value
	 *
	 * @return    the float value
	 */
	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	/**
	 *  Gets the next null terminated string
	 *
	 * @return    the null termined string value
	 */
	public String readString() {
		char c;
		StringBuffer b = new StringBuffer();
		try {
			// Each byte maps straight to one char. The zero terminator is consumed but not added
			// to the string.
			while ((c = (char) source.readUnsignedByte()) != 0) {
				b.append(c);
			}
		} catch (EOFException ex) {
			eof = true;
		} catch (IOException ex1) {
			System.out.println(ex1);
		}
		return b.toString();
	}

	/**
	 *  Gets the current reader position
	 *
	 * @return    the position
	 */
	public int getPosition() {
		return source.getFilePointer();
	}

	/**
	 *  Skips the rest of a chunk whose 6 byte header has already been read
	 *
	 * @param  len  the full chunk length, including the header
	 */
	public void skip(int len) {
		int pos;
		try {
			// The 6 header bytes (2 for the id, 4 for the length) are already read, so a len of 6
			// or less seeks nothing.
			len = len - 6;
			if (len > 0) {
				pos = source.getFilePointer();
				source.seek(pos + len);
			}
		} catch (EOFException ex) {
			eof = true;
		} catch (IOException ex1) {
			System.out.println(ex1);
		}
	}
}
