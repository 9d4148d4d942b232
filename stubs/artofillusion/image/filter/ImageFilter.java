// Stand-in for Art of Illusion's class of this name: a filter the camera applies to a rendered
// image.
package artofillusion.image.filter;

import artofillusion.Scene;
import artofillusion.TextureParameter;
import artofillusion.image.ComplexImage;
import artofillusion.math.CoordinateSystem;
import artofillusion.object.SceneCamera;

import buoy.widget.Widget;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ImageFilter
{
  protected double paramValue[];

  /** Starts every parameter at the default that getParameters() gives. */
  public ImageFilter()
  {
    TextureParameter param[] = getParameters();
    paramValue = new double[param.length];
    for (int i = 0; i < param.length; i++)
      paramValue[i] = param[i].defaultVal;
  }

  public abstract String getName();

  public abstract void filterImage(ComplexImage image, Scene scene, SceneCamera camera, CoordinateSystem cameraPos);

  public abstract TextureParameter[] getParameters();

  public abstract Widget getConfigPanel(Runnable changeCallback);

  public abstract void writeToStream(DataOutputStream out, Scene theScene) throws IOException;

  public abstract void initFromStream(DataInputStream in, Scene theScene) throws IOException;
}
