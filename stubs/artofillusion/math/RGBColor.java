// Stand-in for Art of Illusion's class of this name: a colour of three float channels from 0 to 1.
package artofillusion.math;

public class RGBColor
{
  public float red, green, blue;

  public RGBColor()
  {
  }

  public RGBColor(float red, float green, float blue)
  {
    setRGB(red, green, blue);
  }

  public void setRGB(float red, float green, float blue)
  {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  public void setRGB(double red, double green, double blue)
  {
    setRGB((float) red, (float) green, (float) blue);
  }

  public float getRed()
  {
    return red;
  }

  public float getGreen()
  {
    return green;
  }

  public float getBlue()
  {
    return blue;
  }

  /** The brightness of the colour, as in HSB: its strongest channel. */
  public float getBrightness()
  {
    return Math.max(red, Math.max(green, blue));
  }

  /** Packs the colour, each channel clamped and rounded to 0..255, with full alpha. */
  public int getARGB()
  {
    return 0xFF000000 | (toByte(red) << 16) | (toByte(green) << 8) | toByte(blue);
  }

  public void setARGB(int argb)
  {
    setRGB(((argb >> 16) & 0xFF) / 255.0f, ((argb >> 8) & 0xFF) / 255.0f, (argb & 0xFF) / 255.0f);
  }

  private static int toByte(float c)
  {
    return Math.round(Math.max(0.0f, Math.min(1.0f, c)) * 255.0f);
  }
}
