package zalbero.aoi.util;

import artofillusion.math.Vec3;

import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Repairs for triangle meshes read from files: shared points and consistent face winding.
 */
public class MeshTools {

    /**
     * @param parent  the frame of the calling window, or null; no method here shows a dialog
     */
    public MeshTools(Frame parent) {
    }

    /**
     * Makes vertices at the same position one. The face indices are rewritten in place to point
     * into the returned, shorter array.
     */
    public Vec3[] mergePoints(Vec3[] vert, int[][] faces) {
        HashMap<String, Integer> index = new HashMap<String, Integer>();
        List<Vec3> merged = new ArrayList<Vec3>();
        int[] newIndex = new int[vert.length];
        for (int i = 0; i < vert.length; i++) {
            // Adding 0.0 turns -0.0 into 0.0, the same position.
            String key = (vert[i].x + 0.0) + " " + (vert[i].y + 0.0) + " " + (vert[i].z + 0.0);
            Integer j = index.get(key);
            if (j == null) {
                j = merged.size();
                index.put(key, j);
                merged.add(vert[i]);
            }
            newIndex[i] = j;
        }
        for (int[] face : faces) {
            for (int k = 0; k < face.length; k++) {
                face[k] = newIndex[face[k]];
            }
        }
        return merged.toArray(new Vec3[merged.size()]);
    }

    /**
     * Reorders the corners of faces in place so that every two faces that share an edge run along
     * it in opposite directions. Each connected piece takes the winding of its first face.
     */
    public void fixCirality(int[][] faces) {
        HashMap<Long, List<Integer>> edgeFaces = new HashMap<Long, List<Integer>>();
        for (int i = 0; i < faces.length; i++) {
            for (int k = 0; k < 3; k++) {
                Long key = edgeKey(faces[i][k], faces[i][(k + 1) % 3]);
                if (!edgeFaces.containsKey(key)) {
                    edgeFaces.put(key, new ArrayList<Integer>());
                }
                edgeFaces.get(key).add(i);
            }
        }
        boolean[] done = new boolean[faces.length];
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        for (int seed = 0; seed < faces.length; seed++) {
            if (done[seed]) {
                continue;
            }
            done[seed] = true;
            queue.add(seed);
            // Spreads the winding of the seed face across shared edges, one ring at a time.
            while (!queue.isEmpty()) {
                int[] face = faces[queue.poll()];
                for (int k = 0; k < 3; k++) {
                    int a = face[k];
                    int b = face[(k + 1) % 3];
                    for (int other : edgeFaces.get(edgeKey(a, b))) {
                        if (done[other]) {
                            continue;
                        }
                        done[other] = true;
                        // A neighbour must run from b to a; one that runs from a to b is flipped.
                        if (runsFromTo(faces[other], a, b)) {
                            int tmp = faces[other][1];
                            faces[other][1] = faces[other][2];
                            faces[other][2] = tmp;
                        }
                        queue.add(other);
                    }
                }
            }
        }
    }

    private static Long edgeKey(int a, int b) {
        return ((long) Math.min(a, b) << 32) | Math.max(a, b);
    }

    private static boolean runsFromTo(int[] face, int a, int b) {
        for (int k = 0; k < 3; k++) {
            if (face[k] == a && face[(k + 1) % 3] == b) {
                return true;
            }
        }
        return false;
    }
}
