// Stand-in for Buoy's class of this name: a line of text.
package buoy.widget;

import javax.swing.JLabel;

public class BLabel extends Widget
{
  public BLabel(String text)
  {
    component = new JLabel(text);
  }
}
