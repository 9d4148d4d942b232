/*
 * Drives the height field tool through its dialogs, checking the fractal path, the image path and
 * an image dialog closed with no choice, then checks the fractal terrain generator and the numeric
 * text field directly. Each dialog test hands run the command and a list of dialog steps, then
 * inspects what was added to the scene.
 */
package zalbero.aoi.tools.hf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalbero.aoi.Dialogs.chooseFile;
import static zalbero.aoi.Dialogs.expect;
import static zalbero.aoi.Dialogs.fill;
import static zalbero.aoi.Dialogs.press;
import static zalbero.aoi.Dialogs.run;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.math.Vec3;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zalbero.aoi.util.AWTValueField;

class HeightFieldToolTest {

    @TempDir
    File dir;

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty scene bound to
     * its own window.
     */
    private final Scene scene = new Scene();
    private final LayoutWindow window = new LayoutWindow(scene);

    @Test
    void fractalAddsASizedGridMesh() throws Exception {
        // The filled 4 is expected to give a grid of 2^4 + 1 = 17 points a side, hence 289
        // vertices, and 16 x 16 squares of two triangles each, hence 512 faces.
        run(() -> new HeightFieldTool().commandSelected(window),
                press("Fractal"), fill("Shaded", "4", "0.5"));

        assertEquals(1, scene.getNumObjects());
        ObjectInfo info = scene.getObject(0);
        assertTrue(info.name.startsWith("heightfield_"), info.name);
        TriangleMesh mesh = (TriangleMesh) info.object;
        assertEquals(17 * 17, mesh.getVertexPositions().length);
        assertEquals(512, mesh.getFaces().length);
        assertEquals(1, mesh.getSmoothingMethod());
        // The mesh is expected to span 3 across x and z and 1 in height.
        Vec3 size = mesh.getBounds().getSize();
        assertEquals(3.0, size.x, 1e-9);
        assertEquals(1.0, size.y, 1e-9);
        assertEquals(3.0, size.z, 1e-9);
    }

    @Test
    void imageHeightsFollowItsBrightness() throws Exception {
        // a dark 16 x 12 image with a bright band across rows 4 to 7
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 4; y < 8; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        File file = new File(dir, "band.png");
        ImageIO.write(image, "png", file);

        // The filled 2 samples every second pixel of the 16 x 12 image, so the mesh has 8 x 6
        // vertices, eight to a row.
        run(() -> new HeightFieldTool().commandSelected(window),
                press("Image"), expect("Step 1: select an image to use as a heightfield."),
                chooseFile(file), fill(null, "2"));

        TriangleMesh mesh = (TriangleMesh) scene.getObject(0).object;
        Vec3[] vert = mesh.getVertexPositions();
        assertEquals(8 * 6, vert.length);
        // samples run at z = 2, 4, ... 12 pixels, so rows 1 and 2 (z = 4 and 6) lie under the band
        double band = vert[8].y;
        for (int i = 0; i < vert.length; i++) {
            int row = i / 8;
            if (row == 1 || row == 2) {
                assertEquals(band, vert[i].y, 1e-9);
            } else {
                assertTrue(vert[i].y < band, "vertex " + i);
            }
        }
    }

    @Test
    void imageWithNoneChosenAddsNothing() throws Exception {
        run(() -> new HeightFieldTool().commandSelected(window),
                press("Image"), expect("Step 1: select an image to use as a heightfield."),
                w -> w.setVisible(false), expect("No image selected."));

        assertEquals(0, scene.getNumObjects());
    }

    @Test
    void fractalTerrainIsDefinedEverywhereAndRoughnessRoughens() {
        // Both terrains are built at level 6 and read at 65 x 65 points, 0 to 64 each way;
        // roughness 1.0 should give a larger summed step between horizontal neighbours than
        // roughness 0.0.
        FractalTerrain smooth = new FractalTerrain(6, 0.0);
        FractalTerrain rough = new FractalTerrain(6, 1.0);
        double smoothStep = 0.0;
        double roughStep = 0.0;
        for (int col = 0; col <= 64; col++) {
            for (int row = 0; row <= 64; row++) {
                assertTrue(!Double.isNaN(rough.getAltitude(col, row)));
                if (col > 0) {
                    smoothStep += Math.abs(smooth.getAltitude(col, row) - smooth.getAltitude(col - 1, row));
                    roughStep += Math.abs(rough.getAltitude(col, row) - rough.getAltitude(col - 1, row));
                }
            }
        }
        assertTrue(smoothStep < roughStep, smoothStep + " vs " + roughStep);
    }

    @Test
    void valueFieldKeepsItsLastNumberWhileTheTextIsNone() {
        // The field starts at 3; text that the field does not accept as a number ("-", "" and
        // "1.") leaves the last accepted value in place rather than resetting it.
        AWTValueField field = new AWTValueField(3, 0, 4);
        assertEquals(3.0, field.getValue());
        field.setText("-");
        assertEquals(3.0, field.getValue());
        field.setText("-2.5");
        assertEquals(-2.5, field.getValue());
        field.setText("");
        assertEquals(-2.5, field.getValue());
        field.setText("1.");
        assertEquals(-2.5, field.getValue());
    }
}
