// Stand-in for Art of Illusion's class of this name: a named parameter with its range and default.
package artofillusion;

public class TextureParameter
{
  public final Object owner;
  public final String name;
  public final double minVal, maxVal, defaultVal;

  public TextureParameter(Object owner, String name, double minVal, double maxVal, double defaultVal)
  {
    this.owner = owner;
    this.name = name;
    this.minVal = minVal;
    this.maxVal = maxVal;
    this.defaultVal = defaultVal;
  }
}
