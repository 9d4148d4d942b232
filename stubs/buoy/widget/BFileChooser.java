// Stand-in for Buoy's class of this name: a file chooser wrapping a JFileChooser.
package buoy.widget;

import java.io.File;
import javax.swing.JFileChooser;

public class BFileChooser
{
  public static final SelectionMode OPEN_FILE = new SelectionMode();

  private final JFileChooser chooser = new JFileChooser();

  public BFileChooser(SelectionMode mode, String title)
  {
    chooser.setDialogTitle(title);
  }

  public void setDirectory(File dir)
  {
    chooser.setCurrentDirectory(dir);
  }

  public File getDirectory()
  {
    return chooser.getCurrentDirectory();
  }

  public File getSelectedFile()
  {
    return chooser.getSelectedFile();
  }

  /** Shows the chooser and waits; true if a file was chosen. */
  public boolean showDialog(BFrame parent)
  {
    return chooser.showOpenDialog(parent.getComponent()) == JFileChooser.APPROVE_OPTION;
  }

  /** Which kind of chooser; the stand-in opens files only. */
  public static class SelectionMode
  {
  }
}
