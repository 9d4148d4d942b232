// Stand-in for Art of Illusion's class of this name: an object placed in a scene, with its name,
// position, parent and children.
package artofillusion.object;

import artofillusion.animation.Track;
import artofillusion.math.BoundingBox;
import artofillusion.math.CoordinateSystem;
import artofillusion.texture.Texture;
import artofillusion.texture.TextureMapping;

import java.util.ArrayList;
import java.util.List;

public class ObjectInfo
{
  public Object3D object;
  public CoordinateSystem coords;
  public String name;
  public ObjectInfo parent;
  public final List<ObjectInfo> children = new ArrayList<ObjectInfo>();
  private final Track tracks[] = new Track[2];
  private Texture texture;
  private TextureMapping mapping;

  public ObjectInfo(Object3D object, CoordinateSystem coords, String name)
  {
    this.object = object;
    this.coords = coords;
    this.name = name;
  }

  public void addTrack(Track track, int which)
  {
    tracks[which] = track;
  }

  public void setTexture(Texture texture, TextureMapping mapping)
  {
    this.texture = texture;
    this.mapping = mapping;
  }

  public void addChild(ObjectInfo info, int position)
  {
    children.add(position, info);
    info.parent = this;
  }

  /** A copy that holds the given object, at a copy of this one's position, with the same name. */
  public ObjectInfo duplicate(Object3D obj)
  {
    return new ObjectInfo(obj, coords.duplicate(), name);
  }

  public BoundingBox getBounds()
  {
    return object.getBounds();
  }
}
