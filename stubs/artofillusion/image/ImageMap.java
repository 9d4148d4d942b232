// Stand-in for Art of Illusion's class of this name: an image loaded from a file, sampled by
// position.
package artofillusion.image;

import artofillusion.math.RGBColor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageMap
{
  private static int nextID = 1;
  private final int id = nextID++;
  private final BufferedImage image;

  public ImageMap(File file) throws IOException
  {
    image = ImageIO.read(file);
    if (image == null)
      throw new IOException("Not an image: " + file);
  }

  public int getWidth()
  {
    return image.getWidth();
  }

  public int getHeight()
  {
    return image.getHeight();
  }

  public int getID()
  {
    return id;
  }

  /** The colour at x, y, given as fractions of the width and height, clamped to the image. */
  public void getColor(RGBColor color, boolean wrapx, boolean wrapy, double x, double y, double xsize, double ysize)
  {
    int px = Math.max(0, Math.min(image.getWidth() - 1, (int) (x * image.getWidth())));
    int py = Math.max(0, Math.min(image.getHeight() - 1, (int) (y * image.getHeight())));
    color.setARGB(image.getRGB(px, py));
  }
}
