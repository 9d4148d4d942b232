// Stand-in for Art of Illusion's class of this name: a modal message, with a button per choice.
package artofillusion.ui;

import buoy.widget.BFrame;

import javax.swing.JOptionPane;

public class MessageDialog
{
  private int choice;

  /** Shows the message and one button per choice, and waits until one is pressed. */
  public MessageDialog(BFrame parent, String message, String choices[])
  {
    choice = JOptionPane.showOptionDialog(parent.getComponent(), message, "", JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
  }

  /** Shows the lines and waits until the dialog is closed. */
  public MessageDialog(BFrame parent, String lines[])
  {
    JOptionPane.showMessageDialog(parent.getComponent(), lines);
  }

  /** The index of the button pressed, or -1 if the dialog was closed without one. */
  public int getChoice()
  {
    return choice;
  }
}
