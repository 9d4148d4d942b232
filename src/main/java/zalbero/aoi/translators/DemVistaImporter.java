package zalbero.aoi.translators;

import artofillusion.Scene;

import buoy.widget.BFrame;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Imports a VistaPro DEM as a terrain mesh.
 */
public class DemVistaImporter
{

    public static void importFile(BFrame parent, File file, Scene theScene) throws Exception
    {
        DemUsgsImporter.addTerrain(parent, file, readElevations(file), theScene, "VistaPro");
    }


    /**
     * Reads the grid, north row first. The file has a 2048-byte big-endian header: compression at
     * 0x80, width at 0x88, height at 0x8C (both 0 in old files, meaning 258). Then one record per
     * row, south row first: an unsigned 16-bit length and that many run-length coded bytes, which
     * expand to the row's first elevation (signed 16-bit) followed by one signed byte per point,
     * the difference from the previous point, or -128 and a new signed 16-bit elevation.
     */
    private static double[][] readElevations(File file) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try
        {
            byte[] header = new byte[2048];
            in.readFully(header);
            ByteBuffer fields = ByteBuffer.wrap(header);
            int compression = fields.getInt(0x80);
            int width = fields.getInt(0x88);
            int height = fields.getInt(0x8C);
            if (width == 0 && height == 0) width = height = 258;
            if (compression == 0) throw new IOException("Uncompressed VistaPro files are not supported");
            if (width != height) throw new IOException("VistaPro grid is not square: " + width + " x " + height);

            double[][] elevation = new double[height][width];
            for (int row = height - 1; row >= 0; row--)
            {
                byte[] packed = new byte[in.readUnsignedShort()];
                in.readFully(packed);

                // run-length expansion: c >= 0 copies the next c+1 bytes, c < 0 repeats the next byte 1-c times
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int p = 0; p < packed.length; )
                {
                    int c = packed[p++];
                    if (c >= 0)
                    {
                        out.write(packed, p, c + 1);
                        p += c + 1;
                    }
                    else
                    {
                        for (int n = 0; n < 1 - c; n++) out.write(packed[p]);
                        p++;
                    }
                }

                ByteBuffer deltas = ByteBuffer.wrap(out.toByteArray());
                short elev = deltas.getShort();
                elevation[row][0] = elev;
                for (int col = 1; col < width; col++)
                {
                    byte d = deltas.get();
                    elev = (d == -128) ? deltas.getShort() : (short) (elev + d);
                    elevation[row][col] = elev;
                }
            }
            return elevation;
        }
        finally
        {
            in.close();
        }
    }
}
