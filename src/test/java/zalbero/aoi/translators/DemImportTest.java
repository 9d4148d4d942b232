package zalbero.aoi.translators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalbero.aoi.Dialogs.chooseFile;
import static zalbero.aoi.Dialogs.expect;
import static zalbero.aoi.Dialogs.fill;
import static zalbero.aoi.Dialogs.run;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.math.Vec3;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemImportTest {

    @TempDir
    File dir;

    private final Scene scene = new Scene();
    private final LayoutWindow window = new LayoutWindow(scene);

    /** Puts the value right-aligned in the field of this width at this offset. */
    private static void put(char[] record, int offset, int width, Object value) {
        String text = String.valueOf(value);
        text.getChars(0, text.length(), record, offset + width - text.length());
    }

    private static char[] record() {
        char[] record = new char[1024];
        Arrays.fill(record, ' ');
        return record;
    }

    /**
     * A USGS DEM of 8 columns and 11 rows, 30 m apart. Column c holds 100 + 5k + c at the k-th
     * point from the south, except column 2, whose profile starts two rows above the southern edge
     * at base 120 and holds 120 + k.
     */
    private File usgs(String name, int level, int pattern) throws Exception {
        char[] a = record();
        put(a, 0, 10, "TEST QUAD ");
        put(a, 144, 6, level);
        put(a, 150, 6, pattern);
        put(a, 156, 6, 1);
        put(a, 162, 6, 13);
        for (int i = 0; i < 15; i++) {
            put(a, 168 + 24 * i, 24, "0.0D+00");
        }
        put(a, 528, 6, 2);
        put(a, 534, 6, 2);
        put(a, 540, 6, 4);
        double[] corners = {0, 0, 0, 300, 210, 300, 210, 0};
        for (int i = 0; i < 8; i++) {
            put(a, 546 + 24 * i, 24, corners[i]);
        }
        put(a, 738, 24, 100.0);
        put(a, 762, 24, 157.0);
        put(a, 786, 24, 0.0);
        put(a, 810, 6, 0);
        put(a, 816, 12, 30.0);
        put(a, 828, 12, 30.0);
        put(a, 840, 12, 1.0);
        put(a, 852, 6, 1);
        put(a, 858, 6, 8);
        StringBuilder file = new StringBuilder(new String(a));
        for (int c = 0; c < 8; c++) {
            char[] b = record();
            int points = c == 2 ? 9 : 11;
            put(b, 0, 6, 1);
            put(b, 6, 6, c + 1);
            put(b, 12, 6, points);
            put(b, 18, 6, 1);
            put(b, 24, 24, 30.0 * c);
            put(b, 48, 24, c == 2 ? 60.0 : 0.0);
            put(b, 72, 24, c == 2 ? 120.0 : 100.0);
            for (int k = 0; k < points; k++) {
                put(b, 144 + 6 * k, 6, c == 2 ? k : 5 * k + c);
            }
            file.append(b);
        }
        File f = new File(dir, name);
        Files.write(f.toPath(), file.toString().getBytes("US-ASCII"));
        return f;
    }

    /**
     * A compressed VistaPro DEM of 8 x 8 points. The s-th row from the south holds b, b, b, b,
     * b + 3, b + 5, 2000 + s, 1999 + s with b = 1000 + 10s: a copy run of b, a repeat run of three
     * zero steps, and a copy run of the steps 3, 2, the escape to 2000 + s and the step -1.
     */
    private File vista(String name) throws Exception {
        ByteBuffer file = ByteBuffer.allocate(2048 + 8 * 14);
        file.put("Vista DEM File".getBytes("US-ASCII"));
        file.putInt(0x80, 1).putInt(0x84, 1).putInt(0x88, 8).putInt(0x8C, 8).position(2048);
        for (int s = 0; s < 8; s++) {
            short b = (short) (1000 + 10 * s);
            short jump = (short) (2000 + s);
            file.putShort((short) 12);
            file.put((byte) 1).putShort(b);
            file.put((byte) -2).put((byte) 0);
            file.put((byte) 5).put((byte) 3).put((byte) 2).put((byte) 0x80).putShort(jump).put((byte) -1);
        }
        File f = new File(dir, name);
        Files.write(f.toPath(), file.array());
        return f;
    }

    /** Imports through the translator at sampling level 2 and gives the mesh added. */
    private ObjectInfo importAtLevel2(File file) throws Exception {
        run(() -> new DEMTranslator().importFile(window), chooseFile(file), fill(null, "2"));
        assertEquals(1, scene.getNumObjects());
        return scene.getObject(0);
    }

    private static double[] heights(TriangleMesh mesh) {
        double[] y = new double[mesh.getVertexPositions().length];
        for (int i = 0; i < y.length; i++) {
            y[i] = mesh.getVertexPositions()[i].y;
        }
        Arrays.sort(y);
        return y;
    }

    @Test
    void usgsImportsAsASampledMesh() throws Exception {
        ObjectInfo info = importAtLevel2(usgs("quad.dem", 1, 1));

        assertEquals("quad", info.name);
        TriangleMesh mesh = (TriangleMesh) info.object;
        assertEquals(4 * 5, mesh.getVertexPositions().length);
        assertEquals(3 * 4 * 2, mesh.getFaces().length);
        // rows 0, 2 .. 8 and columns 0, 2, 4, 6: lowest 110 (column 0, row 8), highest 156 (column 6, row 0)
        double[] y = heights(mesh);
        assertEquals(110.0 / 156.0, y[0] / y[y.length - 1], 1e-9);
        assertEquals(0.5, mesh.getBounds().getSize().y, 1e-9);
    }

    @Test
    void vistaProImportsAsASampledMeshNorthRowFirst() throws Exception {
        ObjectInfo info = importAtLevel2(vista("valley.dem"));

        assertEquals("valley", info.name);
        TriangleMesh mesh = (TriangleMesh) info.object;
        Vec3[] vert = mesh.getVertexPositions();
        assertEquals(4 * 4, vert.length);
        assertEquals(3 * 3 * 2, mesh.getFaces().length);
        // rows 0, 2, 4, 6 are the 7th, 5th, 3rd and 1st from the south; columns 0, 2, 4, 6 hold b, b, b + 3, 2000 + s
        double[] y = heights(mesh);
        assertEquals(1010.0 / 2007.0, y[0] / y[y.length - 1], 1e-9);
        assertEquals(1070.0 / 2007.0, vert[0].y / y[y.length - 1], 1e-9);
        assertEquals(1073.0 / 2007.0, vert[2].y / y[y.length - 1], 1e-9);
    }

    @Test
    void aFileThatIsNoDemFailsAndAddsNothing() throws Exception {
        File noLevel = usgs("nolevel.dem", 0, 1);
        File random = usgs("random.dem", 1, 2);
        run(() -> new DEMTranslator().importFile(window), chooseFile(noLevel), expect("Reading of file: [" + noLevel + "] failed with exception:"));
        run(() -> new DEMTranslator().importFile(window), chooseFile(random), expect("Random data patterns are not supported"));

        assertEquals(0, scene.getNumObjects());
    }

    @Test
    void deminfoPrintsTheHeaderOrItsUsage() throws Exception {
        File file = usgs("quad.dem", 1, 1);
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(printed, true));
            DEMinfo.main(new String[] {file.getPath()});
            DEMinfo.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = printed.toString();
        assertTrue(text.contains("Elevation array is 11 rows by 8 columns"), text);
        assertTrue(text.contains("Elevation units: 2=meters"), text);
        assertTrue(text.contains("Minimum elevation: 100.0\nMaximum elevation: 157.0"), text);
        assertTrue(text.contains("USAGE: java DEMinfo <filename>"), text);
    }

    @Test
    void aProfileStartingAboveTheSouthEdgeLandsInItsRows() throws Exception {
        DEMinfo dem = new DEMinfo();
        dem.importFile(usgs("quad.dem", 1, 1).getPath());

        // nskip = (60 - 0) / 30 = 2: the first point goes to row 11 - 2 - 1 = 8, the last to row 0
        for (int row = 0; row <= 8; row++) {
            assertEquals(120 + 8 - row, dem.getElevation(2, row));
        }
        assertEquals(120.0, dem.getElevation(2, 9));
        assertEquals(120.0, dem.getElevation(2, 10));
        assertEquals(100.0 + 5 * 10 + 3, dem.getElevation(3, 0));
        assertEquals(100.0 + 3, dem.getElevation(3, 10));
    }

    @Test
    void anAccuracyRecordMissingAtTheFileEndReadsAsBlank() throws Exception {
        File file = usgs("quad.dem", 1, 1);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // the accuracy flag at 810..815 says a C record follows, but the file ends after the profiles
        bytes[815] = '1';
        Files.write(file.toPath(), bytes);

        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new DEMinfo().importFile(file.getPath()));
    }
}
