// Stand-in for Buoy's class of this name: a grid of cells, each holding a widget.
package buoy.widget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.JPanel;

public class FormContainer extends Widget
{
  public FormContainer(int width, int height)
  {
    component = new JPanel(new GridBagLayout());
  }

  public void add(Widget widget, int x, int y)
  {
    add(widget, x, y, new LayoutInfo(GridBagConstraints.CENTER, LayoutInfo.NONE, null, null));
  }

  public void add(Widget widget, int x, int y, LayoutInfo layout)
  {
    component.add(widget.getComponent(), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, layout.alignment, layout.fill,
        layout.insets, 0, 0));
  }
}
