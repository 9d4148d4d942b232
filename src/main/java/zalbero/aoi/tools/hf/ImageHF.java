/*
 * Turns a scene image map into a heightfield mesh and adds it to the scene. commandSelected shows
 * a notice, lets the user pick an image through ImagesDialog, then shows the modal ImageHFDialog
 * to get a sampling step and smoothing method. It samples the image every step pixels along both
 * axes and turns each sampled color into a height. From these it builds a grid of vertices with
 * two triangles per cell, scales the mesh, names it after the image ID and adds it with position
 * and rotation tracks. If no image is chosen it only shows a message.
 */
package zalbero.aoi.tools.hf;

import artofillusion.LayoutWindow;
import artofillusion.ModellingTool;
import artofillusion.Scene;
import artofillusion.animation.PositionTrack;
import artofillusion.animation.RotationTrack;
import artofillusion.image.ImageMap;
import artofillusion.image.ImagesDialog;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.RGBColor;
import artofillusion.math.Vec3;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;
import artofillusion.ui.MessageDialog;

/*
 * ImageHF.java
 *
 * Builds a heightfield mesh from the colors of an image map.
 */


 public class ImageHF implements ModellingTool {
    private boolean debug = false;

    // Returns the name of the tool.  This name is used for labelling
    // the menu items' titles which invoke the Tool.
    public String getName() {
        return "Heightfield (Image)...";
    }


    /**
     * Creates a mesh from an image heightfield.  This implementation
     * works more like a command, as it returns from the menu selection
     * without waiting for any mouse events on the main window.
     */
    public void commandSelected(LayoutWindow window) {
        Scene theScene = window.getScene();
        if (theScene == null) {
            System.err.println("ERROR in Heightfield Tool: scene is null?!");
        }

        //
        // We only deal with a valid image map selected as our
        // heightfield information.
        //
        new MessageDialog(window, new String[]{
                   "Step 1: select an image to use as a heightfield."});
        ImageMap im = null;
        // ImagesDialog is given null as the current image; a null result from getSelection is
        // treated below as no choice.
        ImagesDialog hf = new ImagesDialog(window, theScene, im);
        im = hf.getSelection();

        if (im == null) {
            new MessageDialog(window, new String[]{"No image selected."});
        } else {

            int            choice = 1;
            // The dialog is told that width / 2 is the largest sampling step; it is modal, so
            // getValue is read after it closes.
            ImageHFDialog dialog = new ImageHFDialog(window, im.getWidth() / 2, im.getWidth(), im.getHeight());
            choice = dialog.getValue();
            // Clamps the step to 1..width/2, so a 400-pixel-wide image allows steps up to 200. For
            // a 1-pixel-wide image the upper bound is 0, and the lower clamp then raises the step
            // to 1.
            if (choice > im.getWidth() / 2) {
                choice = im.getWidth() / 2;
            }
            if (choice < 1) {
                choice = 1;
            }

            if (debug) {
                System.out.println("You entered " + choice);
            }
            dialog.dispose();

            // Integer division drops a partial last block: 400 x 300 with step 4 gives 100 columns
            // and 75 rows, 7500 vertices and 99 * 74 * 2 = 14652 triangles.
            int cols = im.getWidth() / choice;
            int rows = im.getHeight() / choice;
            int numVert = rows * cols;
            int numFace = ( (cols - 1) * (rows - 1)) * 2;

            Vec3[] vert = new Vec3[numVert];
            Vec3   center = new Vec3();
            int[][] fc = new int[numFace][];

            // Running minimum and maximum of the sampled heights, updated for each sample.
            double minHeight = 769;
            double maxHeight = -1;

            int vertCount = 0;

            RGBColor color = new RGBColor();

            // Loops are 1-based, so samples sit at the end of each step: with step 4 the first
            // column is pixel 4, and the last is 100 * 4 = 400. Rows are outer, so vertices are
            // stored row by row, matching the face indexing below.
            for (int r = 1; r <= rows; r++) {
                double z = r * choice;
                // Caps z at the image height; setting r to rows makes this the last pass once the
                // row is added.
                if (z > im.getHeight()) {
                   z = im.getHeight();
                   r = rows; // we want to add the last row before exiting loop
                }
                        
                for (int c = 1; c <= cols; c++) {
                    double x = c * choice;
                    if (x > im.getWidth()) {
                        x = im.getWidth();
                        c = cols;  // add the last column of the row
                    }

                    // Reads the color at the fractional position x / width, z / height with a
                    // one-pixel footprint. With step 4 on a 400-pixel image, the first column
                    // samples at 0.01.
                    im.getColor(color, false, false, x / im.getWidth(), z / im.getHeight(), 1.0 / im.getWidth(), 1.0 / im.getHeight());

                    // Height weights red and green fully and blue by 1/256: red 0.5, green 0.25
                    // and blue 0.5 give 0.75 + 0.00195, about 0.752.
                    double height = color.getRed() + color.getGreen() + (color.getBlue() / 256.0);
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                    if (height < minHeight) {
                        minHeight = height;
                    }

                    // Grid x and z are pixel positions and y is the color height; setSize below
                    // rescales all three.
                    vert[vertCount] = new Vec3(x, height, z);
                    center.add(vert[vertCount++]);
                }
            }

            if (debug) {
                System.out.println("rows: " + rows + " cols: " + cols);
            }
            if (debug) {
                System.out.println("numVert: " + numVert + " vs vertCount: " + vertCount);
            }

            int faceCount = 0;

            // Same corner layout per cell: index1 top-left, index2 below, index3 right, index4
            // opposite. Every cell is split along the index2-index3 diagonal.
            for (int row = 0; row < rows - 1; row++) {
                for (int col = 0; col < cols - 1; col++) {
                    int index1 = (row * cols) + col;
                    int index2 = index1 + cols;
                    int index3 = index1 + 1;
                    int index4 = index2 + 1;

                    fc[faceCount++] = new int[] { index1, index2, index3 };
                    fc[faceCount++] = new int[] { index3, index2, index4 };
                }
            }

            if (debug) {
                System.out.println("numFace: " + numFace + " vs faceCount: " + faceCount);
            }

            CoordinateSystem coords = new CoordinateSystem(center, Vec3.vz(), Vec3.vy());
            TriangleMesh     tm = new TriangleMesh(vert, fc);
            // Rescales the mesh to a 3 x 0.5 x 3 box, so pixel spacing and raw color sums matter
            // only relative to each other.
            tm.setSize(3.0, .5, 3.0);
            // getSmoothing still works after dispose because the dialog stored the label in a
            // field before closing. The mapping is Shaded 1, Interpolated 2, Approximated 3,
            // otherwise 0.
            if (dialog.getSmoothing().equalsIgnoreCase("shaded")) {
                tm.setSmoothingMethod(1);
            } else if (dialog.getSmoothing().equalsIgnoreCase("interpolated")) {
                tm.setSmoothingMethod(2);
            } else if (dialog.getSmoothing().equalsIgnoreCase("Approximated")) {
                tm.setSmoothingMethod(3);
            } else {
                tm.setSmoothingMethod(0);
            }

            coords.setOrigin(new Vec3(0.0d, 0.0d, 0.0d));

            if (debug) {
                System.out.println("setting object info...");
            }

            // The name comes from the image ID, so two heightfields from the same image share a
            // name.
            ObjectInfo info = new ObjectInfo(tm, coords, "heightfield_" + im.getID());

            info.setTexture(theScene.getDefaultTexture(), theScene.getDefaultTexture()
                    .getDefaultMapping(info.object));
            info.addTrack(new PositionTrack(info), 0);
            info.addTrack(new RotationTrack(info), 1);

            theScene.addObject(info, null);

            window.updateImage();
            window.rebuildItemList();
        }
    }

}
