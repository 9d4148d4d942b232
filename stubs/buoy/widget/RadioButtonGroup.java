// Stand-in for Buoy's class of this name: radio buttons of which at most one is selected; it sends
// a SelectionChangedEvent when one is selected.
package buoy.widget;

import buoy.event.EventSource;
import buoy.event.SelectionChangedEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonGroup extends EventSource
{
  private final ButtonGroup group = new ButtonGroup();

  void add(BRadioButton button)
  {
    JRadioButton b = (JRadioButton) button.getComponent();
    group.add(b);
    b.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.SELECTED)
          dispatchEvent(new SelectionChangedEvent(RadioButtonGroup.this));
      }
    });
  }
}
