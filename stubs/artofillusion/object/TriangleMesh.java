// Stand-in for Art of Illusion's class of this name: a mesh of vertex positions and triangles given
// as three vertex indices each.
package artofillusion.object;

import artofillusion.math.BoundingBox;
import artofillusion.math.Vec3;

public class TriangleMesh extends Object3D
{
  private final Vec3 vert[];
  private final int face[][];
  private int smoothingMethod;

  public TriangleMesh(Vec3 vert[], int face[][])
  {
    this.vert = vert;
    this.face = face;
  }

  public Vec3[] getVertexPositions()
  {
    return vert;
  }

  public int[][] getFaces()
  {
    return face;
  }

  public int getSmoothingMethod()
  {
    return smoothingMethod;
  }

  public void setSmoothingMethod(int method)
  {
    smoothingMethod = method;
  }

  public BoundingBox getBounds()
  {
    return BoundingBox.around(vert);
  }

  /** Scales the vertices about the local origin to the new size; a negative size mirrors that axis. */
  public void setSize(double xsize, double ysize, double zsize)
  {
    Vec3 size = getBounds().getSize();
    double sx = (size.x == 0.0 ? 1.0 : xsize / size.x);
    double sy = (size.y == 0.0 ? 1.0 : ysize / size.y);
    double sz = (size.z == 0.0 ? 1.0 : zsize / size.z);
    for (int i = 0; i < vert.length; i++)
      vert[i] = new Vec3(vert[i].x * sx, vert[i].y * sy, vert[i].z * sz);
  }

  /** Reverses the order of each face's vertices. */
  public void reverseNormals()
  {
    for (int i = 0; i < face.length; i++)
    {
      int tmp = face[i][0];
      face[i][0] = face[i][2];
      face[i][2] = tmp;
    }
  }

  public Object3D duplicate()
  {
    Vec3 v[] = new Vec3[vert.length];
    for (int i = 0; i < v.length; i++)
      v[i] = new Vec3(vert[i].x, vert[i].y, vert[i].z);
    int f[][] = new int[face.length][];
    for (int i = 0; i < f.length; i++)
      f[i] = face[i].clone();
    TriangleMesh copy = new TriangleMesh(v, f);
    copy.smoothingMethod = smoothingMethod;
    return copy;
  }
}
