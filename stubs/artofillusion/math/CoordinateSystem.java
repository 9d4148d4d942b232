// Stand-in for Art of Illusion's class of this name: an origin and an orientation given by the
// local z axis and up (y) direction.
package artofillusion.math;

public class CoordinateSystem
{
  private Vec3 orig, zdir, updir;

  public CoordinateSystem(Vec3 orig, Vec3 zdir, Vec3 updir)
  {
    this.orig = new Vec3(orig.x, orig.y, orig.z);
    this.zdir = unit(zdir);
    this.updir = unit(updir);
  }

  public Vec3 getOrigin()
  {
    return new Vec3(orig.x, orig.y, orig.z);
  }

  public void setOrigin(Vec3 orig)
  {
    this.orig = new Vec3(orig.x, orig.y, orig.z);
  }

  /** Rotates the axes from the world axes by zangle about z, then xangle about x, then yangle about y (degrees). */
  public void setOrientation(double xangle, double yangle, double zangle)
  {
    zdir = rotate(Vec3.vz(), xangle, yangle, zangle);
    updir = rotate(Vec3.vy(), xangle, yangle, zangle);
  }

  public CoordinateSystem duplicate()
  {
    return new CoordinateSystem(orig, zdir, updir);
  }

  /** The transform from local to world coordinates. */
  public Mat4 fromLocal()
  {
    Vec3 xdir = cross(updir, zdir);
    Vec3 ydir = cross(zdir, xdir);
    return new Mat4(new double[][] {
      {xdir.x, ydir.x, zdir.x, orig.x},
      {xdir.y, ydir.y, zdir.y, orig.y},
      {xdir.z, ydir.z, zdir.z, orig.z}});
  }

  private static Vec3 rotate(Vec3 v, double xangle, double yangle, double zangle)
  {
    double a = Math.toRadians(zangle), b = Math.toRadians(xangle), c = Math.toRadians(yangle);
    v = new Vec3(v.x*Math.cos(a) - v.y*Math.sin(a), v.x*Math.sin(a) + v.y*Math.cos(a), v.z);
    v = new Vec3(v.x, v.y*Math.cos(b) - v.z*Math.sin(b), v.y*Math.sin(b) + v.z*Math.cos(b));
    return new Vec3(v.x*Math.cos(c) + v.z*Math.sin(c), v.y, -v.x*Math.sin(c) + v.z*Math.cos(c));
  }

  private static Vec3 cross(Vec3 a, Vec3 b)
  {
    return unit(new Vec3(a.y*b.z - a.z*b.y, a.z*b.x - a.x*b.z, a.x*b.y - a.y*b.x));
  }

  private static Vec3 unit(Vec3 v)
  {
    return v.times(1.0 / Math.sqrt(v.x*v.x + v.y*v.y + v.z*v.z));
  }
}
