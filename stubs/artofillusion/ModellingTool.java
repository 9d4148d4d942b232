// Stand-in for Art of Illusion's interface of this name: a tool in the Tools menu.
package artofillusion;

public interface ModellingTool
{
  String getName();

  void commandSelected(LayoutWindow window);
}
