/*
 * Checks that the mirror tool copies the one selected triangle mesh, reflects it through a plane
 * at the centre of its bounds and adds it under the original name plus "-mirror". A wrong
 * selection or a cancel must add nothing. The mesh helper appends and selects a fresh mesh, so
 * each plane in the loop starts from one selected object.
 */
package zalbero.aoi.tools.mirror;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static zalbero.aoi.Dialogs.expect;
import static zalbero.aoi.Dialogs.press;
import static zalbero.aoi.Dialogs.run;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;
import artofillusion.object.ObjectInfo;
import artofillusion.object.SceneCamera;
import artofillusion.object.TriangleMesh;

import org.junit.jupiter.api.Test;

class MirrorMeshToolTest {

    private final Scene scene = new Scene();
    private final LayoutWindow window = new LayoutWindow(scene);

    /** A mesh at (5, 1, 2) whose local box runs from (0, 0, 0) to (2, 1, 3). */
    private TriangleMesh addMesh() {
        Vec3[] vert = {new Vec3(0, 0, 0), new Vec3(2, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 3)};
        TriangleMesh mesh = new TriangleMesh(vert, new int[][] {{0, 1, 2}, {0, 2, 3}});
        // The z and y axes keep the object frame parallel to the world, so world = local + (5, 1,
        // 2).
        scene.addObject(new ObjectInfo(mesh, new CoordinateSystem(new Vec3(5, 1, 2), Vec3.vz(), Vec3.vy()), "wedge"), null);
        // Selecting the newest object makes each loop pass mirror its own fresh mesh.
        window.setSelection(new int[] {scene.getNumObjects() - 1});
        return mesh;
    }

    @Test
    void mirrorsAcrossEachPlane() throws Exception {
        String[] planes = {"XY", "XZ", "YZ"};
        // the world box runs from (5, 1, 2) to (7, 2, 5); the plane runs through its centre (6, 1.5, 3.5),
        // so the copy fills the same box
        Vec3[] origins = {new Vec3(5, 1, 5), new Vec3(5, 2, 2), new Vec3(7, 1, 2)};
        for (int p = 0; p < 3; p++) {
            TriangleMesh original = addMesh();
            int before = scene.getNumObjects();
            run(() -> new MirrorMeshTool().commandSelected(window), press(planes[p]));

            assertEquals(before + 1, scene.getNumObjects());
            ObjectInfo info = scene.getObject(before);
            assertEquals("wedge-mirror", info.name);
            Vec3[] vert = ((TriangleMesh) info.object).getVertexPositions();
            for (int i = 0; i < vert.length; i++) {
                Vec3 v = original.getVertexPositions()[i];
                // XY negates z, XZ negates y and YZ negates x; the coordinates are compared in the
                // copy's local frame.
                double[] expected = {p == 2 ? -v.x : v.x, p == 1 ? -v.y : v.y, p == 0 ? -v.z : v.z};
                assertArrayEquals(expected, new double[] {vert[i].x, vert[i].y, vert[i].z}, 1e-9, planes[p]);
            }
            // A reflection reverses orientation, so the copy's first face is expected reversed
            // while the original's first face stays as it was.
            assertArrayEquals(new int[] {2, 1, 0}, ((TriangleMesh) info.object).getFaces()[0]);
            assertArrayEquals(new int[] {0, 1, 2}, original.getFaces()[0]);
            Vec3 origin = info.coords.getOrigin();
            assertArrayEquals(new double[] {origins[p].x, origins[p].y, origins[p].z},
                    new double[] {origin.x, origin.y, origin.z}, 1e-9, planes[p]);
        }
    }

    @Test
    void refusesAWrongSelectionAndCancelAddsNothing() throws Exception {
        // With nothing selected yet, the tool is expected to refuse before adding anything.
        run(() -> new MirrorMeshTool().commandSelected(window), press("XY"), expect("Select exactly 1 object"));

        scene.addObject(new ObjectInfo(new SceneCamera(), new CoordinateSystem(new Vec3(), Vec3.vz(), Vec3.vy()), "Camera 1"), null);
        window.setSelection(new int[] {0});
        run(() -> new MirrorMeshTool().commandSelected(window), press("XY"), expect("Selected object must be a TriangleMesh"));

        addMesh();
        run(() -> new MirrorMeshTool().commandSelected(window), press("CANCEL"));
        // The camera and the new mesh are the only objects, so the cancel must leave the count at
        // two.
        assertEquals(2, scene.getNumObjects());
    }
}
