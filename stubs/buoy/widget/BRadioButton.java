// Stand-in for Buoy's class of this name: a radio button of a RadioButtonGroup.
package buoy.widget;

import javax.swing.JRadioButton;

public class BRadioButton extends Widget
{
  public BRadioButton(String text, boolean state, RadioButtonGroup group)
  {
    component = new JRadioButton(text, state);
    group.add(this);
  }

  public boolean getState()
  {
    return ((JRadioButton) component).isSelected();
  }
}
