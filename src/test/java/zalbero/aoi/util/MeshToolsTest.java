/*
 * Checks two helpers of MeshTools on small hand-built meshes, with null passed to the constructor:
 * merging coincident points while renumbering faces in place, and making face winding consistent
 * along a strip.
 */
package zalbero.aoi.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import artofillusion.math.Vec3;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MeshToolsTest {

    @Test
    void coincidentPointsMergeAndFacesAreRenumbered() {
        Vec3[] vert = {new Vec3(0, 0, 0), new Vec3(1, 0, 0), new Vec3(0, 1, 0),
            new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(1, 1, 0)};
        int[][] faces = {{0, 1, 2}, {3, 5, 4}};
        // Points 3 and 4 equal points 1 and 2, so face {3, 5, 4} becomes {1, 3, 2}: the duplicates
        // map to their first copies and point 5 moves down to slot 3.
        Vec3[] merged = new MeshTools(null).mergePoints(vert, faces);

        assertEquals(4, merged.length);
        assertArrayEquals(new int[] {0, 1, 2}, faces[0]);
        assertArrayEquals(new int[] {1, 3, 2}, faces[1]);
        assertEquals(1.0, merged[3].x);
        assertEquals(1.0, merged[3].y);
    }

    @Test
    void aFlippedFaceOfAStripIsTurnedBack() {
        // a strip of four triangles along points 0..5; the third runs the wrong way
        int[][] faces = {{0, 1, 2}, {2, 1, 3}, {2, 4, 3}, {4, 3, 5}};
        // Face {2, 4, 3} runs edge 3>2 just as face {2, 1, 3} does; reversed to {3, 4, 2}, it runs
        // 2>3 and 3>4, opposite to both neighbours.
        new MeshTools(null).fixCirality(faces);

        assertArrayEquals(new int[] {0, 1, 2}, faces[0]);
        // With consistent winding each shared edge runs once in each direction, so no directed
        // edge may appear twice.
        Set<String> edges = new HashSet<String>();
        for (int[] face : faces) {
            for (int k = 0; k < 3; k++) {
                assertTrue(edges.add(face[k] + ">" + face[(k + 1) % 3]), "edge run twice the same way");
            }
        }
    }
}
