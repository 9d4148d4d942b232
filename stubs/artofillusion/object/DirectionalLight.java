// Stand-in for Art of Illusion's class of this name: holds its colour and intensity.
package artofillusion.object;

import artofillusion.math.RGBColor;

public class DirectionalLight extends Object3D
{
  private final RGBColor color;
  private final float intensity;

  public DirectionalLight(RGBColor color, float intensity)
  {
    this.color = color;
    this.intensity = intensity;
  }
}
