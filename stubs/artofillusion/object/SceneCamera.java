// Stand-in for Art of Illusion's class of this name: a camera; the stand-in renders nothing.
package artofillusion.object;

public class SceneCamera extends Object3D
{
}
