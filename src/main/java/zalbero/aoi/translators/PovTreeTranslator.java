package zalbero.aoi.translators;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.Translator;

import buoy.widget.BFrame;

/**
 *
 * Import the meshes of a POV-Ray tree file and add them to a scene for AOI.
 */

public class PovTreeTranslator implements Translator {

  public String getName() {
    return "POV-Tree Mesh (.pov, .inc)";
  }

  public boolean canImport() {
    return true;
  }

  public boolean canExport() {
    return false;
  }

  /**
   * From a LayoutWindow, meshes go into that window's scene, which is then redrawn and its item
   * list rebuilt. Otherwise the importer makes a new scene.
   */
  public void importFile( BFrame parent ) {
    if( parent instanceof LayoutWindow ) {
      LayoutWindow win = (LayoutWindow)parent;
      PovTreeImporter.importFile( parent.getComponent(), win.getScene() );
      win.updateImage();
      win.rebuildItemList();
    } else {
      PovTreeImporter.importFile( parent.getComponent(), null );
    }
  }

  public void importFile( BFrame parent, Scene theScene ) {
    PovTreeImporter.importFile( parent.getComponent(), theScene );
  }

  /**
   * canExport is false, so this does nothing.
   */
  public void exportFile( BFrame parent, Scene theScene ) {
  }


} //end PovTreeTranslator class
