// Stand-in for Art of Illusion's class of this name: the stand-in has one language, so text is
// shown as given.
package artofillusion.ui;

public class Translate
{
  public static String text(String name)
  {
    return name;
  }
}
