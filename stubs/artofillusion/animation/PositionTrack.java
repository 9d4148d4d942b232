// Stand-in for Art of Illusion's class of this name: holds its object and animates nothing.
package artofillusion.animation;

import artofillusion.object.ObjectInfo;

public class PositionTrack extends Track
{
  public PositionTrack(ObjectInfo info)
  {
    super(info);
  }
}
