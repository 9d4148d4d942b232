// Stand-in for Art of Illusion's interface of this name: an entry of the Import and Export menus.
package artofillusion;

import buoy.widget.BFrame;

public interface Translator
{
  String getName();

  boolean canImport();

  boolean canExport();

  void importFile(BFrame parent);

  void exportFile(BFrame parent, Scene theScene);
}
