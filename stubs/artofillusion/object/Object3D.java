// Stand-in for Art of Illusion's class of this name: the base of every object in a scene.
package artofillusion.object;

import artofillusion.math.BoundingBox;

public abstract class Object3D
{
  /** Objects other than meshes hold no geometry: a point at the local origin. */
  public BoundingBox getBounds()
  {
    return new BoundingBox(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
  }

  public void setSize(double xsize, double ysize, double zsize)
  {
  }

  /** Objects other than meshes hold nothing that changes, so they serve as their own copy. */
  public Object3D duplicate()
  {
    return this;
  }
}
