// Stand-in for Art of Illusion's class of this name: a texture; the stand-in renders nothing.
package artofillusion.texture;

import artofillusion.object.Object3D;

public class Texture
{
  public TextureMapping getDefaultMapping(Object3D obj)
  {
    return new TextureMapping(this, obj);
  }
}
