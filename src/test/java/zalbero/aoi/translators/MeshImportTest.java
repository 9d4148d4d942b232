/*
 * Builds small 3DS and POV tree files in a temporary directory and imports them through the
 * translators with scripted dialog steps. Each import is checked to add a null object named after
 * the file, with the meshes as its children. Other tests cover a refused file type, a cancel, a
 * file cut off inside a mesh, and imports whose owner is a plain frame rather than the layout
 * window.
 */
package zalbero.aoi.translators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static zalbero.aoi.Dialogs.chooseFile;
import static zalbero.aoi.Dialogs.expect;
import static zalbero.aoi.Dialogs.press;
import static zalbero.aoi.Dialogs.run;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.object.NullObject;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;

import buoy.widget.BFrame;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeshImportTest {

    @TempDir
    File dir;

    private final Scene scene = new Scene();
    private final LayoutWindow window = new LayoutWindow(scene);

    /** A 3DS chunk: little-endian id and length (header included), then its parts. */
    private static byte[] chunk(int id, byte[]... parts) {
        // Parts are written in order, so sub-chunks nest by being passed in as arrays that are
        // already built.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        ByteBuffer b = ByteBuffer.allocate(6 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The length counts the 6-byte header, 2 bytes of id plus 4 of length, so an empty chunk
        // has length 6.
        b.putShort((short) id).putInt(6 + body.size()).put(body.toByteArray());
        return b.array();
    }

    /** An object chunk holding a mesh of the given vertices (x, y, z each) and triangles, then more sub-chunks. */
    private static byte[] object(String name, float[] xyz, int[] corners, byte[] more) {
        // The vertex list is a short count and then three floats per vertex, so 4 * xyz.length
        // bytes follow the 2-byte count.
        ByteBuffer v = ByteBuffer.allocate(2 + 4 * xyz.length).order(ByteOrder.LITTLE_ENDIAN);
        v.putShort((short) (xyz.length / 3));
        for (float f : xyz) {
            v.putFloat(f);
        }
        // Each face takes four shorts, three corners and a zero flag, so each triangle adds 8
        // bytes after the 2-byte count.
        ByteBuffer f = ByteBuffer.allocate(2 + 8 * corners.length / 3).order(ByteOrder.LITTLE_ENDIAN);
        f.putShort((short) (corners.length / 3));
        for (int i = 0; i < corners.length; i += 3) {
            f.putShort((short) corners[i]).putShort((short) corners[i + 1]).putShort((short) corners[i + 2]).putShort((short) 0);
        }
        // The name goes first with a terminating zero byte, then a mesh chunk holding the vertex
        // and face chunks, then any extra sub-chunks.
        return chunk(0x4000, (name + "\0").getBytes(), chunk(0x4100, chunk(0x4110, v.array()), chunk(0x4120, f.array())), more);
    }

    private File threeDS(String name) throws Exception {
        // a square of two triangles that repeat two corners, with an empty flag chunk after its mesh,
        // and a lone triangle
        byte[] square = object("square", new float[] {0, 0, 0, 100, 0, 0, 100, 100, 0, 0, 0, 0, 100, 100, 0, 0, 100, 0},
                new int[] {0, 1, 2, 3, 4, 5}, chunk(0x4010));
        byte[] tri = object("tri", new float[] {0, 0, 200, 100, 0, 200, 0, 100, 200}, new int[] {0, 1, 2}, new byte[0]);
        File file = new File(dir, name);
        // Both objects sit in one chunk inside the outer chunk, so they are siblings in the file.
        Files.write(file.toPath(), chunk(0x4D4D, chunk(0x3D3D, square, tri)));
        return file;
    }

    @Test
    void threeDSObjectsComeUnderANullObjectNamedAfterTheFile() throws Exception {
        File file = threeDS("model.3ds");
        run(() -> new ThreeDSTranslator().importFile(window), chooseFile(file), press("Mesh Repair OFF"));

        // The parent comes first, then the objects in file order; the square is expected with its
        // four distinct corners even with repair off.
        assertEquals(3, scene.getNumObjects());
        ObjectInfo parent = scene.getObject(0);
        assertEquals("model", parent.name);
        assertEquals(NullObject.class, parent.object.getClass());
        ObjectInfo square = scene.getObject(1);
        ObjectInfo tri = scene.getObject(2);
        assertEquals("square", square.name);
        assertEquals("tri", tri.name);
        assertSame(parent, square.parent);
        assertSame(parent, tri.parent);
        assertEquals(4, ((TriangleMesh) square.object).getVertexPositions().length);
        assertEquals(2, ((TriangleMesh) square.object).getFaces().length);
        assertEquals(3, ((TriangleMesh) tri.object).getVertexPositions().length);
        assertEquals(1, ((TriangleMesh) tri.object).getFaces().length);
    }

    @Test
    void threeDSRefusesOtherFilesAndCancelAddsNothing() throws Exception {
        File other = new File(dir, "model.max");
        Files.write(other.toPath(), new byte[] {1, 2, 3});
        // The file holds only three bytes, and the message names its extension.
        run(() -> new ThreeDSTranslator().importFile(window), chooseFile(other), expect("Unsupported file type max."));
        File file = threeDS("model.3ds");
        // This second file is valid, so only the cancel keeps the scene empty.
        run(() -> new ThreeDSTranslator().importFile(window), chooseFile(file), press("Cancel"));

        assertEquals(0, scene.getNumObjects());
    }

    @Test
    void povTreeMeshesComeUnderANullObjectPerFile() throws Exception {
        File tree = new File(dir, "tree.pov");
        // WOOD's brace stands on a line of its own
        Files.write(tree.toPath(), ("// tree\n#declare WOOD = mesh \n{\n"
                + "triangle {<0,0,0>, <1,0,0>, <0,1,0>}\n"
                + "triangle {<1,0,0>, <1,1,0>, <0,1,0>}\n}\n"
                + "#declare FOLIAGE = mesh {\n"
                + "triangle {<0,2,0>, <1,2,0>,\n <0,3,0>}\n}\n").getBytes());
        File bush = new File(dir, "bush.inc");
        Files.write(bush.toPath(), "#declare LEAVES = mesh {\ntriangle {<5,5,5>, <6,5,5>, <5,6,5>}\n}\n".getBytes());
        // The two files are imported with repair off and with repair on.
        run(() -> new PovTreeTranslator().importFile(window), chooseFile(tree), press("Mesh Repair OFF"));
        run(() -> new PovTreeTranslator().importFile(window), chooseFile(bush), press("Mesh Repair ON"));

        // Each file adds a null object named after it, followed by its meshes in declaration
        // order, with their names in lower case after a dotted prefix.
        String[] names = {"tree", "tree.wood", "tree.foliage", "bush", "tree.leaves"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], scene.getObject(i).name);
        }
        assertSame(scene.getObject(0), scene.getObject(1).parent);
        assertSame(scene.getObject(0), scene.getObject(2).parent);
        assertSame(scene.getObject(3), scene.getObject(4).parent);
        assertEquals(2, ((TriangleMesh) scene.getObject(1).object).getFaces().length);
        assertEquals(1, ((TriangleMesh) scene.getObject(2).object).getFaces().length);
        assertEquals(3, ((TriangleMesh) scene.getObject(2).object).getVertexPositions().length);
        TriangleMesh leaves = (TriangleMesh) scene.getObject(4).object;
        // With repair on, the lone triangle still comes in as three vertices and one face.
        assertEquals(3, leaves.getVertexPositions().length);
        assertEquals(1, leaves.getFaces().length);
    }

    @Test
    void aPovTreeMeshCutOffByTheFileEndFailsAndAddsNothing() throws Exception {
        File cut = new File(dir, "cut.pov");
        Files.write(cut.toPath(), "#declare WOOD = mesh {\ntriangle {<0,0,0>, <1,0,0>,\n".getBytes());
        // The file stops inside WOOD's first triangle; the timeout makes a reader that keeps
        // waiting for more input fail the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> run(() -> new PovTreeTranslator().importFile(window),
                chooseFile(cut), press("Mesh Repair OFF"), expect("Import of file: [" + cut + "] failed with exception:")));

        assertEquals(0, scene.getNumObjects());
    }

    @Test
    void anImportFromAnotherFrameAfterAnAppendOpensANewScene() throws Exception {
        File model = threeDS("model.3ds");
        File bush = new File(dir, "bush.inc");
        Files.write(bush.toPath(), "#declare LEAVES = mesh {\ntriangle {<5,5,5>, <6,5,5>, <5,6,5>}\n}\n".getBytes());
        run(() -> new ThreeDSTranslator().importFile(window), chooseFile(model), press("Mesh Repair OFF"));
        run(() -> new PovTreeTranslator().importFile(window), chooseFile(bush), press("Mesh Repair OFF"));
        // These counts, taken after two imports into the layout window, are the baseline for the
        // imports below.
        int objects = scene.getNumObjects();
        int windows = showing();

        BFrame other = new BFrame("other");
        // With a plain frame as owner, each import is expected to open a new window instead of
        // adding to this scene, hence two more showing frames and an unchanged object count.
        run(() -> new ThreeDSTranslator().importFile(other), chooseFile(model), press("Mesh Repair OFF"));
        run(() -> new PovTreeTranslator().importFile(other), chooseFile(bush), press("Mesh Repair OFF"));
        assertEquals(objects, scene.getNumObjects());
        assertEquals(windows + 2, showing());
        // Disposing every showing frame keeps later tests from counting these windows.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing()) f.dispose();
        }
    }

    /**
     * Counts only frames now on screen, because Frame.getFrames also returns frames that are
     * hidden or disposed.
     */
    private static int showing() {
        int n = 0;
        for (Frame f : Frame.getFrames()) {
            n += f.isShowing() ? 1 : 0;
        }
        return n;
    }
}
