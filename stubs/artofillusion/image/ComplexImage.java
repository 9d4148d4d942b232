// Stand-in for Art of Illusion's class of this name: an image held as float red, green and blue
// components from 0 to 1.
package artofillusion.image;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ComplexImage
{
  public static final int RED = 4;
  public static final int GREEN = 2;
  public static final int BLUE = 1;

  private final int width, height;
  /** Components by code: 4 red, 2 green, 1 blue. */
  private final float component[][] = new float[5][];

  public ComplexImage(Image image)
  {
    BufferedImage im = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    im.getGraphics().drawImage(image, 0, 0, null);
    width = im.getWidth();
    height = im.getHeight();
    for (int code = BLUE, shift = 0; code <= RED; code *= 2, shift += 8)
    {
      component[code] = new float[width * height];
      for (int i = 0; i < component[code].length; i++)
        component[code][i] = ((im.getRGB(i % width, i / width) >> shift) & 0xFF) / 255.0f;
    }
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public float getPixelComponent(int x, int y, int code)
  {
    return component[code][x + y * width];
  }

  public void setComponentValues(int code, float values[])
  {
    component[code] = values;
  }

  /** The image with each component clamped to 0..1. */
  public Image getImage()
  {
    BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < width * height; i++)
    {
      int rgb = 0;
      for (int code = BLUE, shift = 0; code <= RED; code *= 2, shift += 8)
        rgb |= Math.round(Math.max(0.0f, Math.min(1.0f, component[code][i])) * 255.0f) << shift;
      im.setRGB(i % width, i / width, rgb);
    }
    return im;
  }

  public ComplexImage duplicate()
  {
    // The copy goes through getImage(), so each component comes back clamped to 0..1 and rounded
    // to steps of 1/255 (1.5 becomes 1.0), unlike Art of Illusion, which copies the float values
    // unchanged.
    return new ComplexImage(getImage());
  }
}
