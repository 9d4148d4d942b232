// Stand-in for Art of Illusion's class of this name: the objects and images of a scene.
package artofillusion;

import artofillusion.image.ImageMap;
import artofillusion.object.ObjectInfo;
import artofillusion.texture.Texture;

import java.util.ArrayList;
import java.util.List;

public class Scene
{
  private final List<ObjectInfo> objects = new ArrayList<ObjectInfo>();
  private final List<ImageMap> images = new ArrayList<ImageMap>();
  private final Texture defaultTexture = new Texture();

  public void addObject(ObjectInfo info, UndoRecord undo)
  {
    objects.add(info);
  }

  public int getNumObjects()
  {
    return objects.size();
  }

  public ObjectInfo getObject(int i)
  {
    return objects.get(i);
  }

  public void addImage(ImageMap image)
  {
    images.add(image);
  }

  public Texture getDefaultTexture()
  {
    return defaultTexture;
  }
}
