package zalbero.aoi.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal message dialog with a row of buttons. The constructor returns once a button is pressed.
 */
public class AWTMessageDialog extends Dialog implements ActionListener {

    private Button[] buttons;
    private int choice = -1;

    /**
     * Shows the lines and an OK button.
     */
    public AWTMessageDialog(Frame parent, String[] lines) {
        this(parent, lines, new String[] {"OK"});
    }

    /**
     * Shows the message and one button per choice.
     */
    public AWTMessageDialog(Frame parent, String message, String[] choices) {
        this(parent, new String[] {message}, choices);
    }

    private AWTMessageDialog(Frame parent, String[] lines, String[] choices) {
        super(parent, "", true);
        Panel text = new Panel(new GridLayout(lines.length, 1));
        for (int i = 0; i < lines.length; i++) {
            text.add(new Label(lines[i]));
        }
        Panel buttonPanel = new Panel();
        buttons = new Button[choices.length];
        for (int i = 0; i < choices.length; i++) {
            buttons[i] = new Button(choices[i]);
            buttons[i].addActionListener(this);
            buttonPanel.add(buttons[i]);
        }
        add(text, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
        // Modal, so this blocks until actionPerformed disposes the dialog.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < buttons.length; i++) {
            if (e.getSource() == buttons[i]) {
                choice = i;
            }
        }
        dispose();
    }

    /**
     * The index of the button pressed.
     */
    public int getChoice() {
        return choice;
    }
}
