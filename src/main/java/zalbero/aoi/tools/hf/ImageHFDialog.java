/*
 * Modal AWT dialog that asks for an image sampling step and a smoothing method, showing the
 * triangle count that step would produce. The constructor stores the image size and the largest
 * allowed step, then builds labels, a value field, a radio-style checkbox group and an ok button.
 * It then blocks in setVisible(true) until actionPerformed disposes the dialog. Each edit of the
 * field runs updateSpec, which recomputes rows, columns and the triangle-count label. After
 * closing, the constructor reads the final step and the selected checkbox label, which the caller
 * fetches through getValue and getSmoothing.
 */
package zalbero.aoi.tools.hf;

import artofillusion.LayoutWindow;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import zalbero.aoi.util.AWTValueField;

/*
 * ImageHFDialog is a dialog box which determines the sampling
 * rate for converting the image-to-heightfield data.
 *
 */

public class ImageHFDialog extends Dialog implements ActionListener, ItemListener, TextListener, AdjustmentListener {

    private LayoutWindow window;
    private Button okButton;
    private Label decimationLabel;
    private AWTValueField decimation;
    private Scrollbar sb;
    private Label faces;
    private Label facesLabel;
    private int value;
    private int faceCount;
    private int max;
    private int rows;
    private int cols;
    private int width;
    private int height;
    private String smoothing = "none";

    /**
     * maximum is only shown in the field label; inWidth and inHeight are the image size in pixels.
     */
    public ImageHFDialog(LayoutWindow window, int maximum, int inWidth, int inHeight) {
        super(window.getComponent(), "Image Sampling Value", true);
        this.window = window;
        max = maximum;
        height = inHeight;
        rows = inHeight;
        width = inWidth;
        cols = inWidth;
        // The initial count assumes step 1, one vertex per pixel: 400 x 300 gives 399 * 299 * 2 =
        // 238602 triangles.
        faceCount = ( (cols - 1) * (rows - 1)) * 2;
        GridBagLayout     layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = 0;
        add(new Label("Step 2: select sampling rate and smoothing"), gc);
        gc.gridx = 0;
        gc.gridy = 1;

        add(new Label("This image has " + height + " rows and " + width + " columns."), gc);
        gc.gridx = 0;
        gc.gridy = 2;
        add(new Label("To determine the number of triangles in the model, enter a"), gc);
        gc.gridx = 0;
        gc.gridy = 3;
        add(new Label("sampling level, where 1 is the highest (file) resolution."), gc);
        gc.insets.top = 15;
        gc.gridx = 0;
        gc.gridy = 4;
        gc.anchor = GridBagConstraints.CENTER;
        add(createSamplingPanel(), gc);
        gc.gridx = 0;
        gc.gridy = 5;
        // Kept in a field so updateSpec can rewrite the text as the step changes.
        add(faces = new Label("Number of triangles in mesh: " + String.valueOf(faceCount)), gc);
        gc.gridx = 0;
        gc.gridy = 7;
        add(new Label("Select smoothing method for mesh:"), gc);
        gc.gridx = 0;
        gc.gridy = 8;
        CheckboxGroup cbg = new CheckboxGroup();
        add(createSmoothingPanel(cbg), gc);

        gc.gridx = 0;
        gc.gridy = 9;
        gc.anchor = GridBagConstraints.CENTER;
        gc.ipady = 0;
        add(createFinishPanel(), gc);
        pack();
        // Modal, so this returns only after dispose, and the reads below see the final field and
        // checkbox state.
        setVisible(true);

        // read the final values once the modal dialog has closed
        if (decimation != null) {
            // Raw field value, truncated to int; ImageHF clamps it to 1..width/2.
            value = (int) decimation.getValue();
        } else {
            value = sb.getValue();
        }

        // Interpolated is created selected in a radio-style group, so there is a label for
        // getSmoothing.
        Checkbox cb = cbg.getSelectedCheckbox();
        smoothing = cb.getLabel();
    }

    private Panel createSamplingPanel() {
        Panel panel = new Panel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 1;
        gc.gridy = 0;
        // The upper bound is only displayed here; ImageHF applies it after the dialog closes.
        panel.add(decimationLabel = new Label("Sampling level (1 - " + max + "):"), gc);
        gc.gridx = 2;
        gc.gridy = 0;

        // Starts at step 1; the text listener recomputes the triangle count on each edit.
        panel.add(decimation = new AWTValueField(1.0f, 0, 4), gc);
        decimation.addTextListener(this);

        return panel;
    }

    private Panel createSmoothingPanel(CheckboxGroup cbg) {
        Panel panel = new Panel();
        panel.setLayout(new GridLayout(1, 4));
        panel.add(new Checkbox("None", cbg, false));
        panel.add(new Checkbox("Shaded", cbg, false));
        panel.add(new Checkbox("Interpolated", cbg, true));
        panel.add(new Checkbox("Approximated", cbg, false));
        return panel;
    }

    private Panel createFinishPanel() {
        Panel panel = new Panel();
        okButton = new Button("ok");
        okButton.addActionListener(this);
        panel.add(okButton);
        return panel;
    }

    /**
     * Any action closes the dialog; the ok command first runs updateSpec and refreshes the main
     * window.
     */
    public void actionPerformed(ActionEvent e) {
        if ("ok".equals(e.getActionCommand())) {
            updateSpec();
            window.rebuildItemList();
            window.updateImage();
        }
        // Disposing ends the modal wait in the constructor.
        dispose();
    }

    public void itemStateChanged(ItemEvent e) {
        updateSpec();
    }

    public void textValueChanged(TextEvent e) {
        updateSpec();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        updateSpec();
    }

    /**
     * Runs on every edit and on ok; it keeps value at 1 or more before dividing by it.
     */
    private void updateSpec() {
        if (decimation != null) {
            value = (int) decimation.getValue();
        } else {
            value = sb.getValue();
        }

        if (value <= 0) {
            value = 1;
        }

        // Integer division as in ImageHF: step 4 on 400 x 300 gives 100 columns, 75 rows and 99 *
        // 74 * 2 = 14652 triangles.
        cols = width / value;
        rows = height / value;

        faceCount = ( (cols - 1) * (rows - 1)) * 2;

        faces.setText("Number of triangles in mesh: " + String.valueOf(faceCount));
        window.rebuildItemList();
        window.updateImage();
    }

    /**
     * Returns the step read after closing; the constructor does not raise it to 1, so ImageHF
     * clamps it.
     */
    public int getValue() {
        return value;
    }
    public String getSmoothing() {
        return smoothing;
    }

}
