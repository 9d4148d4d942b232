// Stand-in for Buoy's class of this name: where a widget sits in its cell.
package buoy.widget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class LayoutInfo
{
  public static final int EAST = GridBagConstraints.EAST;
  public static final int WEST = GridBagConstraints.WEST;
  public static final int NONE = GridBagConstraints.NONE;

  final int alignment, fill;
  final Insets insets;

  public LayoutInfo(int alignment, int fill, Insets insets, Dimension padding)
  {
    this.alignment = alignment;
    this.fill = fill;
    this.insets = (insets == null ? new Insets(0, 0, 0, 0) : insets);
  }
}
