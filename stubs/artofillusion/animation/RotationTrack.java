// Stand-in for Art of Illusion's class of this name: holds its object and animates nothing.
package artofillusion.animation;

import artofillusion.object.ObjectInfo;

public class RotationTrack extends Track
{
  public RotationTrack(ObjectInfo info)
  {
    super(info);
  }
}
