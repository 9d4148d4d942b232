package zalbero.aoi.tools.mirror;

import artofillusion.LayoutWindow;
import artofillusion.ModellingTool;
import artofillusion.Scene;
import artofillusion.UndoRecord;
import artofillusion.math.BoundingBox;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;
import artofillusion.object.Object3D;
import artofillusion.object.ObjectInfo;
import artofillusion.object.TriangleMesh;
import artofillusion.ui.MessageDialog;

/** Add a mirror image of the selected object. */

public class MirrorMeshTool implements ModellingTool
{
    /**
     * When set, prints the chosen button index and shows a dialog on dismissal; otherwise
     * cancelling is silent.
     */
    private boolean debug = false;


    public String getName()
    {
        return "Mirror Mesh...";
    }
 

    public void commandSelected(LayoutWindow window)
    {
        MessageDialog dialog = new MessageDialog(window, "Select mirror plane:",
            new String[] {" XY ", " XZ ", " YZ ", "CANCEL"});
        int choice = dialog.getChoice();
        if (debug) System.out.println("DEBUG: you chose: "+choice);
        // Button indices follow the array order: 0 is XY, 1 is XZ, 2 is YZ. CANCEL (3) and any
        // other value take the else branch.
        if (choice>=0 && choice<=2) doMirror(choice, window);
        else
        {
            if (debug) new MessageDialog(window,
                new String[] {"Mirror Tool Dismissed", "thanks for playing"});
        }
    }


    /**
     * Mirrors across a plane by negating the one axis normal to it: XY negates z, XZ negates y, YZ
     * negates x. The mirror is added as a new object named with a "-mirror" suffix.
     */
    private void doMirror(int plane, LayoutWindow window)
    {
        // Scale factors per axis; 1.0 leaves the axis unchanged
        double factorx=1.0, factory=1.0, factorz=1.0;
        // Get temporary flag values from chosen plane
        if (plane==0) factorz = -1.0;
        if (plane==1) factory = -1.0;
        if (plane==2) factorx = -1.0;
        
        //Reference to the Art of Illusion Scene object
        Scene scene = window.getScene();
        
        // think "SELECTED" objects
        int[] selections = window.getSelectedIndices();
        // Zero or several selected objects are rejected before anything is built.
        if (selections.length != 1)
        {
            new MessageDialog(window,
                new String[] {"Mirror Tool Failed:", "Select exactly 1 object"});
            return;
        }
        
        // Make sure we have a TriangleMesh
        if (!(scene.getObject(selections[0]).object instanceof TriangleMesh))
        {
            new MessageDialog(window,
                new String[] {"Mirror Tool Failed:", "Selected object must be a TriangleMesh"});
            return;
        }

        // Get the ObjectInfo representing the selected object
        // ObjectInfo is a wrapper - to get to the Object3D, retrieve via ObjectInfo.object
        ObjectInfo info = scene.getObject(selections[0]);
        Object3D obj = info.object;
        // The mirror is built from duplicates, so nothing below modifies the selected object.
        Object3D newObj = obj.duplicate();
        ObjectInfo newInfo = info.duplicate(newObj);
        newInfo.name = newInfo.name+"-mirror";

        // Coords of local origin
        Vec3 orig = info.coords.getOrigin();
        Vec3 size = obj.getBounds().getSize();
        Vec3 center = obj.getBounds().getCenter();
        BoundingBox bounds = null;
        // With exactly one selection this runs once, giving the world-space box of the selected
        // object.
        for (int i = 0; i < selections.length; i++)
        {
            if (bounds == null)
                bounds = info.getBounds().transformAndOutset(info.coords.fromLocal());
            else
                bounds = bounds.merge(info.getBounds().transformAndOutset(info.coords.fromLocal()));
        }
        // This replaces the local-space center from above; the mirror is taken about the
        // world-space center.
        center = bounds.getCenter();     

        // coordinate system of the new object
        CoordinateSystem coords = newInfo.coords;
        UndoRecord undo = new UndoRecord(window, false);

        // get the bounding box info for the new object
        size = newObj.getBounds().getSize();
        // The mirrored axis gets a negative extent. For example, size (2,3,4) with plane XZ
        // becomes (2,-3,4).
        size.x = size.x*factorx;
        size.y = size.y*factory;
        size.z = size.z*factorz;
       
        // override those coords with mirror coordinates
        orig = coords.getOrigin();
        // Example: origin (2,0,5), center (1,0,1), plane XY gives (1,0,4), then (1,0,-4) after
        // negating z, and (2,0,-3) with the center added back: the plane runs through the center.
        Vec3 neworig = orig.minus(center);
        neworig.x = neworig.x*factorx;
        neworig.y = neworig.y*factory;
        neworig.z = neworig.z*factorz;
        neworig.add(center);
        coords.setOrigin(neworig);
 
        newObj.setSize(size.x, size.y, size.z);
        
        // reverse the normal on each face so that the shading works right
        TriangleMesh trimesh = (TriangleMesh)newInfo.object;
        // A single-axis mirror reverses each triangle's winding.
        trimesh.reverseNormals();

        // add our new object to the window's scene
        window.addObject(newObj, coords, newInfo.name, undo);
        window.setUndoRecord(undo);
        window.updateImage();
    }
}
