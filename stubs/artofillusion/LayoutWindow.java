// Stand-in for Art of Illusion's class of this name: the main window on a scene. It has no view or
// item list to redraw; it keeps the scene and which of its objects are selected.
package artofillusion;

import artofillusion.math.CoordinateSystem;
import artofillusion.object.Object3D;
import artofillusion.object.ObjectInfo;

import buoy.widget.BFrame;

public class LayoutWindow extends BFrame
{
  private final Scene scene;
  private int selection[] = new int[0];
  private UndoRecord undo;

  public LayoutWindow(Scene scene)
  {
    super("Art of Illusion");
    this.scene = scene;
  }

  public Scene getScene()
  {
    return scene;
  }

  public BFrame getFrame()
  {
    return this;
  }

  public int[] getSelectedIndices()
  {
    return selection;
  }

  public void setSelection(int which[])
  {
    selection = which;
  }

  public void addObject(Object3D obj, CoordinateSystem coords, String name, UndoRecord undo)
  {
    scene.addObject(new ObjectInfo(obj, coords, name), undo);
  }

  /** The stand-in keeps the record for its Undo command, which it does not have. */
  public void setUndoRecord(UndoRecord undo)
  {
    this.undo = undo;
  }

  /** The stand-in has no view to redraw. */
  public void updateImage()
  {
  }

  /** The stand-in has no item list to rebuild. */
  public void rebuildItemList()
  {
  }
}
