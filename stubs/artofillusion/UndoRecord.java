// Stand-in for Art of Illusion's class of this name: the stand-in keeps no undo history.
package artofillusion;

public class UndoRecord
{
  public UndoRecord(LayoutWindow window, boolean redo)
  {
  }
}
