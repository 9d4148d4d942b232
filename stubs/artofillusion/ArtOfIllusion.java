// Stand-in for Art of Illusion's class of this name: the application's last directory and its windows.
package artofillusion;

public class ArtOfIllusion
{
  private static String currentDirectory;

  public static String getCurrentDirectory()
  {
    return currentDirectory;
  }

  public static void setCurrentDirectory(String dir)
  {
    currentDirectory = dir;
  }

  /** Opens a window on the scene. */
  public static void newWindow(Scene scene)
  {
    new LayoutWindow(scene).getComponent().setVisible(true);
  }
}
