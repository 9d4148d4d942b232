// Stand-in for Art of Illusion's class of this name: only the members the plug-ins call.
package artofillusion.math;

public class Vec3
{
  public double x, y, z;

  public Vec3()
  {
  }

  public Vec3(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public static Vec3 vy()
  {
    return new Vec3(0.0, 1.0, 0.0);
  }

  public static Vec3 vz()
  {
    return new Vec3(0.0, 0.0, 1.0);
  }

  /** Adds v to this vector. */
  public void add(Vec3 v)
  {
    x += v.x;
    y += v.y;
    z += v.z;
  }

  /** Multiplies this vector by d. */
  public void scale(double d)
  {
    x *= d;
    y *= d;
    z *= d;
  }

  public Vec3 minus(Vec3 v)
  {
    return new Vec3(x - v.x, y - v.y, z - v.z);
  }

  public Vec3 times(double d)
  {
    return new Vec3(x * d, y * d, z * d);
  }

  public String toString()
  {
    return "Vec3: " + x + ", " + y + ", " + z;
  }
}
