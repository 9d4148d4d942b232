package zalbero.aoi.translators;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.Translator;

import buoy.widget.BFrame;

/**
 * Import-only translator for 3ds files.
 */
public class ThreeDSTranslator implements Translator {


	public ThreeDSTranslator() {
	}

	/**
	 *Gets the name attribute of the ThreeDSTranslator object
	 *
	 * @return   The name value
	 */
	public String getName() {
		return ("3D Studio Object (.3ds)");
	}



	/**
	 *Whether this translator can import files
	 *
	 * @return   always true
	 */
	public boolean canImport() {
		return true;
	}


	/**
	 *Whether this translator can export files
	 *
	 * @return   always false
	 */
	public boolean canExport() {
		return false;
	}


	public void importFile(BFrame bframe) {
		ThreeDSImporter imp = new ThreeDSImporter();
		// From a layout window the meshes go into its scene, after which the view and item list
		// are refreshed. Otherwise a new scene gets its own window.
		if (bframe instanceof LayoutWindow) {
			LayoutWindow lwindow = (LayoutWindow) bframe;
			imp.importFile(bframe.getComponent(),
					lwindow.getScene());
			lwindow.updateImage();
			lwindow.rebuildItemList();
		}
		else {
			imp.importFile(bframe.getComponent());
		}

	}

	/**
	 *Imports a file into the given scene
	 *
	 * @param mainFrame  the parent frame
	 * @param theScene   the scene to add to
	 */
	public void importFile(BFrame mainFrame, Scene theScene) {
		// A new importer per call, so the grouping object and center start fresh for each import.
		ThreeDSImporter imp = new ThreeDSImporter();
		imp.importFile(mainFrame.getComponent(), theScene);
	}


	/**
	 *Export is not supported
	 *
	 * @param mainFrame  the parent frame
	 * @param theScene   the scene
	 */
	public void exportFile(BFrame mainFrame, Scene theScene) {}
}
