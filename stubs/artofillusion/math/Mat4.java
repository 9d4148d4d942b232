// Stand-in for Art of Illusion's class of this name: an affine transform, only what its callers use.
package artofillusion.math;

public class Mat4
{
  /** Rows of the matrix; the fourth row is always 0 0 0 1. */
  private final double m[][];

  Mat4(double m[][])
  {
    this.m = m;
  }

  /** Transforms a point. */
  public Vec3 times(Vec3 v)
  {
    return new Vec3(m[0][0]*v.x + m[0][1]*v.y + m[0][2]*v.z + m[0][3],
                    m[1][0]*v.x + m[1][1]*v.y + m[1][2]*v.z + m[1][3],
                    m[2][0]*v.x + m[2][1]*v.y + m[2][2]*v.z + m[2][3]);
  }
}
