// Stand-in for Art of Illusion's class of this name: an object with no geometry, used to group others.
package artofillusion.object;

public class NullObject extends Object3D
{
}
