// Stand-in for Art of Illusion's class of this name: holds its texture and object.
package artofillusion.texture;

import artofillusion.object.Object3D;

public class TextureMapping
{
  private final Texture texture;
  private final Object3D object;

  public TextureMapping(Texture texture, Object3D object)
  {
    this.texture = texture;
    this.object = object;
  }
}
