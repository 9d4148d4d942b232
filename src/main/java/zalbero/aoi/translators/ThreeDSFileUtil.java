package zalbero.aoi.translators;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Input stream wrapper that keeps track of the read position
 */
public class ThreeDSFileUtil {
	/**
	 * Counts the bytes requested, and is raised before each read, so it still advances when a read
	 * fails.
	 */
	private int position = 0;
	private DataInputStream dis;


	/**
	 *  Constructor for the ThreeDSFileUtil object
	 *
	 * @param  source  the input stream
	 */
	public ThreeDSFileUtil(InputStream source) {
		dis = new DataInputStream(source);
	}


	/**
	 *  Gets the filePointer attribute of the ThreeDSFileUtil object
	 *
	 * @return    The filePointer value
	 */
	public int getFilePointer() {
		return position;
	}


	/**
	 *  Reads a unsigned byte from the file
	 *
	 * @return    the byte
	 * @exception  IOException  the file could not be read
	 */
	public int readUnsignedByte() throws IOException {
		position++;
		return dis.readUnsignedByte();
	}


	/**
	 *  Reads two bytes from the file
	 *
	 * @return    the value
	 * @exception  IOException  the file could not be read
	 */
	public int readUnsignedShort() throws IOException {
		position += 2;
		return dis.readUnsignedShort();
	}


	/**
	 *  Reads four bytes from the file
	 *
	 * @return    the value
	 * @exception  IOException  the file could not be read
	 */
	public int readInt() throws IOException {
		position += 4;
		return dis.readInt();
	}


	/**
	 *  Skips forward to the specified position
	 *
	 * @param  target          the new position
	 * @exception  IOException  the file could not be read
	 */
	public void seek(int target) throws IOException {
		// skipBytes may skip fewer bytes than asked, and a target behind the current position
		// skips none, yet position is still set to the target.
		dis.skipBytes(target - position);
		position = target;
	}
}
