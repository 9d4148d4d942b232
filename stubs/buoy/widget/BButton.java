// Stand-in for Buoy's class of this name: a push button that sends a CommandEvent when pressed.
package buoy.widget;

import buoy.event.CommandEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;

public class BButton extends Widget
{
  public BButton(String text)
  {
    component = new JButton(text);
    ((JButton) component).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        dispatchEvent(new CommandEvent(BButton.this));
      }
    });
  }
}
