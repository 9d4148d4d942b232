// Stand-in for Buoy's class of this name: a check box that sends a ValueChangedEvent when it changes.
package buoy.widget;

import buoy.event.ValueChangedEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JCheckBox;

public class BCheckBox extends Widget
{
  public BCheckBox(String text, boolean state)
  {
    component = new JCheckBox(text, state);
    ((JCheckBox) component).addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e)
      {
        dispatchEvent(new ValueChangedEvent(BCheckBox.this));
      }
    });
  }

  public boolean getState()
  {
    return ((JCheckBox) component).isSelected();
  }
}
