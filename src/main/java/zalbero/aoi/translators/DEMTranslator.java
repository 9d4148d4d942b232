package zalbero.aoi.translators;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.Translator;

import buoy.widget.BFrame;

/**
 * Import-only translator; DEMImporter decides which DEM flavor to read from the file's content.
 */
public class DEMTranslator implements Translator
{

    public String getName()
    {
        return "Digital Elevation Model (.dem)";
    }


    public boolean canImport()
    {
        // By returning true, we show up in the importer list,
        // and figure out which handler to use from inside the
        // import routine.
        return true;
    }


    public boolean canExport()
    {
        return false;
    }


    public void importFile(BFrame parent)
    {
        // A layout window imports into its own scene and is then redrawn. Any other frame imports
        // into a new scene.
        if(parent instanceof LayoutWindow)
        {
            LayoutWindow win = (LayoutWindow) parent;
            DEMImporter.importFile(parent, win.getScene());
            win.updateImage();
            win.rebuildItemList();
        }
        else
            DEMImporter.importFile(parent, null);
    }


    public void importFile(BFrame parent, Scene theScene)
    {
        DEMImporter.importFile(parent, theScene);
    }


    /**
     * Intentionally empty, matching canExport() returning false.
     */
    public void exportFile(BFrame parent, Scene theScene)
    {
        // We don't export DEMs or their variants.
    }
}
