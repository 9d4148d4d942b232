// Stand-in for Buoy's class of this name: a widget wrapping a Swing component.
package buoy.widget;

import buoy.event.EventSource;

import javax.swing.JComponent;

public abstract class Widget extends EventSource
{
  protected JComponent component;

  public JComponent getComponent()
  {
    return component;
  }
}
