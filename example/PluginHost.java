// Example: does the host's part (Art of Illusion's) for the plug-ins listed in extensions.xml, and
// no more. It runs on the stand-in in stubs/.
//   PluginHost                              prints the menu: the name of every plug-in
//   PluginHost <name> [<name> ...]          runs translators and tools in order on one new scene,
//                                           then prints the scene's objects
//   PluginHost <filter> <in.png> <out.png>  shows the filter's panel and writes the filtered image

import artofillusion.LayoutWindow;
import artofillusion.ModellingTool;
import artofillusion.Scene;
import artofillusion.Translator;
import artofillusion.image.ComplexImage;
import artofillusion.image.filter.ImageFilter;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.RGBColor;
import artofillusion.math.Vec3;
import artofillusion.object.DirectionalLight;
import artofillusion.object.ObjectInfo;
import artofillusion.object.SceneCamera;
import artofillusion.object.TriangleMesh;

import java.awt.image.RenderedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PluginHost
{
  public static void main(String args[]) throws Exception
  {
    // As the host does: create every plug-in that extensions.xml lists, and know it by its name.
    Map<String, Object> plugins = new LinkedHashMap<String, Object>();
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(PluginHost.class.getResourceAsStream("/extensions.xml")).getElementsByTagName("plugin");
    for (int i = 0; i < list.getLength(); i++)
    {
      Object plugin = Class.forName(((Element) list.item(i)).getAttribute("class")).newInstance();
      plugins.put((String) plugin.getClass().getMethod("getName").invoke(plugin), plugin);
    }

    if (args.length == 3 && plugins.get(args[0]) instanceof ImageFilter)
    {
      filter((ImageFilter) plugins.get(args[0]), new File(args[1]), new File(args[2]));
      System.exit(0);
    }
    boolean known = args.length > 0;
    for (String name : args)
      known &= (plugins.get(name) instanceof Translator || plugins.get(name) instanceof ModellingTool);
    if (!known)
    {
      for (String name : plugins.keySet())
        System.out.println(name);
      return;
    }

    // A new scene holds a camera and a light.
    Scene scene = new Scene();
    CoordinateSystem coords = new CoordinateSystem(new Vec3(0.0, 0.0, 20.0), new Vec3(0.0, 0.0, -1.0), Vec3.vy());
    scene.addObject(new ObjectInfo(new SceneCamera(), coords, "Camera 1"), null);
    scene.addObject(new ObjectInfo(new DirectionalLight(new RGBColor(1.0f, 1.0f, 1.0f), 0.8f), coords.duplicate(), "Light 1"), null);
    LayoutWindow window = new LayoutWindow(scene);
    for (String name : args)
    {
      // as a user clicking the newest object in the item list
      window.setSelection(new int[] {scene.getNumObjects() - 1});
      Object plugin = plugins.get(name);
      if (plugin instanceof Translator)
        ((Translator) plugin).importFile(window);
      else
        ((ModellingTool) plugin).commandSelected(window);
    }
    for (int i = 0; i < scene.getNumObjects(); i++)
    {
      ObjectInfo info = scene.getObject(i);
      String line = info.name + "\tparent: " + (info.parent == null ? "none" : info.parent.name) + "\t" + info.object.getClass().getSimpleName();
      if (info.object instanceof TriangleMesh)
      {
        TriangleMesh mesh = (TriangleMesh) info.object;
        line += "\t" + mesh.getVertexPositions().length + " vertices, " + mesh.getFaces().length + " faces";
      }
      System.out.println(line + "\torigin: " + info.coords.getOrigin() + "\tsize: " + info.getBounds().getSize());
    }
    System.exit(0);
  }

  /**
   * Restores the filter's settings from out.png.filter if it exists, shows its panel, whose preview
   * writes out.png, then writes out.png and saves the settings.
   */
  private static void filter(final ImageFilter filter, File in, final File out) throws IOException
  {
    final ComplexImage image = new ComplexImage(ImageIO.read(in));
    File settings = new File(out.getPath() + ".filter");
    if (settings.exists())
    {
      DataInputStream s = new DataInputStream(new FileInputStream(settings));
      filter.initFromStream(s, null);
      s.close();
    }
    Runnable preview = new Runnable() {
      public void run()
      {
        apply(filter, image, out);
      }
    };
    JOptionPane.showMessageDialog(null, filter.getConfigPanel(preview).getComponent(), filter.getName(), JOptionPane.PLAIN_MESSAGE);
    apply(filter, image, out);
    DataOutputStream s = new DataOutputStream(new FileOutputStream(settings));
    filter.writeToStream(s, null);
    s.close();
  }

  /** Filters a fresh copy of the image and writes it. */
  private static void apply(ImageFilter filter, ComplexImage image, File out)
  {
    ComplexImage copy = image.duplicate();
    filter.filterImage(copy, null, null, null);
    try
    {
      ImageIO.write((RenderedImage) copy.getImage(), "png", out);
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}
