// Stand-in for Art of Illusion's class of this name: an animation track; it holds its object.
package artofillusion.animation;

import artofillusion.object.ObjectInfo;

public abstract class Track
{
  protected final ObjectInfo info;

  protected Track(ObjectInfo info)
  {
    this.info = info;
  }
}
