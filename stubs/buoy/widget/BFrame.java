// Stand-in for Buoy's class of this name: a window wrapping a JFrame.
package buoy.widget;

import javax.swing.JFrame;

public class BFrame
{
  private final JFrame frame;

  public BFrame(String title)
  {
    frame = new JFrame(title);
  }

  public JFrame getComponent()
  {
    return frame;
  }
}
