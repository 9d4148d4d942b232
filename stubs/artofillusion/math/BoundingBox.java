// Stand-in for Art of Illusion's class of this name: an axis-aligned box.
package artofillusion.math;

public class BoundingBox
{
  public double minx, maxx, miny, maxy, minz, maxz;

  public BoundingBox(double minx, double maxx, double miny, double maxy, double minz, double maxz)
  {
    this.minx = minx;
    this.maxx = maxx;
    this.miny = miny;
    this.maxy = maxy;
    this.minz = minz;
    this.maxz = maxz;
  }

  /** The box around the given points. */
  public static BoundingBox around(Vec3 pts[])
  {
    BoundingBox b = new BoundingBox(0, 0, 0, 0, 0, 0);
    for (int i = 0; i < pts.length; i++)
    {
      BoundingBox p = new BoundingBox(pts[i].x, pts[i].x, pts[i].y, pts[i].y, pts[i].z, pts[i].z);
      b = (i == 0 ? p : b.merge(p));
    }
    return b;
  }

  public Vec3 getSize()
  {
    return new Vec3(maxx - minx, maxy - miny, maxz - minz);
  }

  public Vec3 getCenter()
  {
    return new Vec3((minx + maxx) / 2.0, (miny + maxy) / 2.0, (minz + maxz) / 2.0);
  }

  /** The smallest box holding this one and b. */
  public BoundingBox merge(BoundingBox b)
  {
    return new BoundingBox(Math.min(minx, b.minx), Math.max(maxx, b.maxx), Math.min(miny, b.miny),
        Math.max(maxy, b.maxy), Math.min(minz, b.minz), Math.max(maxz, b.maxz));
  }

  /** The box around the eight corners of this one, transformed by m. */
  public BoundingBox transformAndOutset(Mat4 m)
  {
    Vec3 corners[] = new Vec3[8];
    for (int i = 0; i < 8; i++)
      corners[i] = m.times(new Vec3((i & 1) == 0 ? minx : maxx, (i & 2) == 0 ? miny : maxy, (i & 4) == 0 ? minz : maxz));
    return around(corners);
  }
}
