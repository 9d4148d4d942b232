/*
 * Builds a fractal terrain as a triangle mesh and adds it to the current scene. commandSelected
 * first shows the modal FractalHFDialog and reads the level of detail, roughness and smoothing
 * from it once the dialog has closed. It then samples FractalTerrain altitudes on a square grid of
 * 2^lod + 1 points per side and splits each grid cell into two triangles. It scales the mesh, sets
 * its smoothing method and wraps it in a named ObjectInfo with position and rotation tracks before
 * refreshing the window.
 */
package zalbero.aoi.tools.hf;

import artofillusion.LayoutWindow;
import artofillusion.ModellingTool;
import artofillusion.Scene;
import artofillusion.animation.PositionTrack;
import artofillusion.animation.RotationTrack;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;

public class FractalHF implements ModellingTool {
    private boolean debug = false;
    /**
     * Shared by all instances, so each run in one session gets the next name suffix:
     * heightfield_1, heightfield_2, and so on.
     */
    private static int runCount = 1;
    /**
     * Holds the checkbox label the dialog returned; it is matched case-insensitively when the
     * smoothing method is chosen.
     */
    private String smoothing = "none";

    public FractalHF() {
        super();
    }

    /**
     * Returns the name of the tool. This name is used for labelling the menu items' titles which invoke the Tool.
    **/
    public String getName() {
        return "Heightfield (Fractal)...";
    }


    /**
     * Call the dialog to obtain the level of detail, roughness and smoothing,
     * then build a fractal terrain mesh and add it to the scene.
    **/
    public void commandSelected(LayoutWindow window) {
        Scene theScene = window.getScene();
        if (theScene == null) {
            System.err.println("ERROR in Heightfield Tool: scene is null?!");
        }

        int             lodChoice = 3;
        double          roughChoice = 0.9;
        // Constructing the dialog shows it modally, so the getters below read values only after
        // the user has closed it.
        FractalHFDialog dialog = new FractalHFDialog(window);
        lodChoice = dialog.getLod();
        roughChoice = dialog.getRoughness();
        smoothing = dialog.getSmoothing();

        if (debug) {
            System.out.println("You entered lod: " + lodChoice
                 + " roughness: " + roughChoice + " smoothing: " + smoothing);
        }
        int    levelOfDetail = lodChoice;
        double roughness = roughChoice;
        dialog.dispose();

        // Grid side length in points: lod 3 gives 2^3 + 1 = 9, so 81 vertices and 8 * 8 * 2 = 128
        // triangles.
        int width = (1 << levelOfDetail) + 1;
        int height = (1 << levelOfDetail) + 1;

        FractalTerrain terrain = new FractalTerrain(levelOfDetail, roughness);

        //
        // Create the vertices
        //
        Vec3[] vert = new Vec3[width * height];
        // Accumulates the sum of all vertex positions; it seeds the coordinate system below, whose
        // origin is then reset to zero.
        Vec3   center = new Vec3();

        int vertCount = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Because rows run outer and columns inner, row * width + col equals vertCount
                // here, so both index the same slot. Grid x is the column, y the altitude and z
                // the row.
                vert[ (row * width) + col] = new Vec3(col,
                        terrain.getAltitude(col, row), row);
                center.add(vert[vertCount++]);
            }
        }

        terrain = null;

        //
        // faces
        //
        int[][] fc = new int[(width - 1) * (height - 1) * 2][];
        int     faceCount = 0;

        for (int row = 0; row < height - 1; row++) {
            for (int col = 0; col < width - 1; col++) {
                // index1 is the cell's top-left point, index2 the point one row below, index3 the
                // point to the right, and index4 the opposite corner.
                int index1 = (row * width) + col;
                int index2 = index1 + width;
                int index3 = index1 + 1;
                int index4 = index2 + 1;

                // Each cell picks its diagonal at random: the first branch splits along
                // index3-index2, the second along index1-index4, so the triangulation differs from
                // run to run.
                if (Math.random() > 0.5) {
                    fc[faceCount++] = new int[] { index1, index2, index3 };
                    fc[faceCount++] = new int[] { index3, index2, index4 };
                } else {
                    fc[faceCount++] = new int[] { index1, index2, index4 };
                    fc[faceCount++] = new int[] { index1, index4, index3 };
                }
            }
        }

        if (debug) {
            System.out.println("faceCount: " + faceCount);
        }

        //
        // Create the mesh.  Set it up so it will usually fit within the view window.
        //
        CoordinateSystem coords = new CoordinateSystem(center, Vec3.vz(), Vec3.vy());
        TriangleMesh     tm = new TriangleMesh(vert, fc);
        // Rescales the mesh to a 3 x 1 x 3 box whatever the grid size, so a lod 7 grid of 129
        // points per side covers the same footprint as lod 1.
        tm.setSize(3.0, 1.0, 3.0);

        //
        // Set smoothing method
        //
        if (smoothing.equalsIgnoreCase("shaded")) {
            tm.setSmoothingMethod(1);
        } else if (smoothing.equalsIgnoreCase("interpolated")) {
            tm.setSmoothingMethod(2);
        } else if (smoothing.equalsIgnoreCase("Approximated")) {
            tm.setSmoothingMethod(3);
        } else {
            tm.setSmoothingMethod(0);
        }

        coords.setOrigin(new Vec3(0.0,0.0,0.0));
        // runCount++ uses the current value and then increments it, so the first object is named
        // heightfield_1.
        ObjectInfo info = new ObjectInfo(tm, coords, "heightfield_" + runCount++);
        info.setTexture(theScene.getDefaultTexture(), theScene.getDefaultTexture()
                .getDefaultMapping(info.object));
        // Tracks go in at indices 0 and 1, with position before rotation.
        info.addTrack(new PositionTrack(info), 0);
        info.addTrack(new RotationTrack(info), 1);
        theScene.addObject(info, null);

        window.updateImage();
        window.rebuildItemList();
    }
}
