// Stand-in for Art of Illusion's class of this name: lets the user load an image file into the
// scene and select it.
package artofillusion.image;

import artofillusion.Scene;

import buoy.widget.BFrame;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;

public class ImagesDialog
{
  private ImageMap selection;

  public ImagesDialog(BFrame parent, Scene scene, ImageMap selected)
  {
    selection = selected;
    FileDialog fd = new FileDialog(parent.getComponent(), "Images", FileDialog.LOAD);
    fd.setVisible(true);
    if (fd.getFile() == null)
      return;
    try
    {
      selection = new ImageMap(new File(fd.getDirectory(), fd.getFile()));
      scene.addImage(selection);
    }
    catch (IOException ex)
    {
      System.err.println(ex.getMessage());
    }
  }

  /** The image chosen, or null. */
  public ImageMap getSelection()
  {
    return selection;
  }
}
