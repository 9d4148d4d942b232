/*
 * Modal AWT dialog that collects the level of detail, roughness and smoothing for a fractal
 * terrain. The constructor lays out labels, two value fields, a radio-style checkbox group and an
 * ok button, then calls setVisible(true), which blocks until actionPerformed calls dispose. Every
 * edit in either value field runs updateSpec, which clamps the level of detail, refreshes the
 * triangle-count label and stores lod and roughness; the ok button runs it once more. After
 * closing, the constructor reads the selected checkbox label, and callers fetch everything through
 * the getters once construction returns.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import zalbero.aoi.util.AWTValueField;

/*
 * A dialog box to set the level of detail, roughness and smoothing
 * for a fractal terrain.
 */

public class FractalHFDialog extends Dialog implements ActionListener, ItemListener, TextListener {

    private LayoutWindow window;
    private Button okButton;
    private String smoothing = "none";
    private Label lodLabel;
    private AWTValueField lodValue;
    private AWTValueField roughValue;

    private Label faces;
    private Label facesLabel;
    private int value;
    private int faceCount;
    private int max;
    private int rows;
    private int cols;
    private int width;
    private int height;
    /**
     * These defaults remain until updateSpec first runs, which replaces both with the field
     * values.
     */
    private int lod = 3;
    private double roughness = 0.9;

    public FractalHFDialog(LayoutWindow window) {
        super(window.getComponent(), "Fractal Terrain Dialog", true);

        this.window = window;

        faceCount = 128; // triangle count for the default level of detail
        GridBagLayout     layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = 0;
        add(new Label("Set fractal generation parameters."), gc);
        gc.gridx = 0;
        gc.gridy = 1;
        add(new Label("The level of detail value determines the number of polygons in the object."), gc);
        gc.gridx = 0;
        gc.gridy = 2;
        add(new Label("Higher values result in more polygons."), gc);
        gc.insets.top = 15;
        gc.gridx = 0;
        gc.gridy = 3;
        gc.anchor = GridBagConstraints.CENTER;
        add(createLodPanel(), gc);
        gc.gridx = 0;
        gc.gridy = 4;
        // Kept in a field so updateSpec can rewrite the text as the level of detail changes.
        add(faces = new Label("Number of triangles in mesh: " + String.valueOf(faceCount)), gc);
        gc.gridx = 0;
        gc.gridy = 5;

        add(createRoughnessPanel(), gc);
        gc.gridx = 0;
        gc.gridy = 6;

        add(new Label("Select smoothing method for mesh:"), gc);
        gc.gridx = 0;
        gc.gridy = 7;
        CheckboxGroup cbg = new CheckboxGroup();
        add(createSmoothingPanel(cbg), gc);

        gc.gridx = 0;
        gc.gridy = 8;
        gc.anchor = GridBagConstraints.CENTER;
        gc.ipady = 0;
        add(createFinishPanel(), gc);
        pack();
        // Because the dialog is modal, this call returns only after dispose, so the reads below
        // see the final field and checkbox state.
        setVisible(true);

        // read the final values once the modal dialog has closed
        value = (int) lodValue.getValue();

        // Interpolated is created selected in a radio-style group; the chosen label becomes the
        // smoothing string that FractalHF matches.
        Checkbox cb = cbg.getSelectedCheckbox();
        smoothing = cb.getLabel();
    }

    private Panel createLodPanel() {
        Panel panel = new Panel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 1;
        gc.gridy = 0;
        // The stated range 1 - 7 is the same range that updateSpec clamps to.
        panel.add(lodLabel = new Label("Level of detail (1 - 7):"), gc);
        gc.gridx = 2;
        gc.gridy = 0;

        // Starts at 3.0, the default level of detail; the text listener makes every edit recompute
        // the triangle count.
        panel.add(lodValue = new AWTValueField(3.0f, 0, 4), gc);
        lodValue.addTextListener(this);

        return panel;
    }

    private Panel createRoughnessPanel() {
        Panel panel = new Panel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 1;
        gc.gridy = 0;

        panel.add(new Label("Enter a roughness value (0.0 - 1.0):"), gc);
        gc.gridx = 2;
        gc.gridy = 0;
        // Starts at 0.7; its value reaches the roughness field only through updateSpec.
        panel.add(roughValue = new AWTValueField(0.7, 0, 4), gc);
        roughValue.addTextListener(this);

        return panel;
    }
    private Panel createSmoothingPanel(CheckboxGroup cbg) {
        Panel panel = new Panel();
        // One row of four checkboxes sharing the group, so selecting one clears the others.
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
     * Any action event closes the dialog; only the ok command first stores the current field
     * values and refreshes the main window.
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

    /**
     * Recomputes the spec from both fields on every text edit and again on ok.
     */
    private void updateSpec() {
        lod = (int) lodValue.getValue();
        // Clamps lod into 1..7: 0 or a negative value becomes 1, and 9 becomes 7. The field's
        // double is truncated first, so 4.8 gives 4.
        if (lod <= 0) {
            lod = 1;
        }
        if (lod > 7) {
            lod = 7;
        }


        // Points per side are 2^lod + 1, so triangles are 2 * (2^lod)^2. For example, lod 5 gives
        // 33 points per side and 32 * 32 * 2 = 2048 triangles.
        cols = (1 << lod) + 1;
        rows = (1 << lod) + 1;

        faceCount = (cols - 1) * (rows - 1) * 2;
        // At the maximum lod of 7 the count is set directly to 32768, which equals 128 * 128 * 2.
        if (lod == 7) {
            faceCount = 32768;
        }
        faces.setText("Number of triangles in mesh: " + String.valueOf(faceCount));

        roughness = roughValue.getValue();
        // Only the sign is normalized: -0.4 becomes 0.4, and the magnitude passes through
        // unchanged.
        if (roughness < 0) roughness *= -1;
 
        window.rebuildItemList();
        window.updateImage();
    }
    /**
     * Returns the level of detail read once after closing, without the clamping that updateSpec
     * applies to lod.
     */
    public int getValue() {
        return value;
    }
    public String getSmoothing() {
        return smoothing;
    }
    /**
     * Returns the clamped level of detail from the last updateSpec, or 3 if it never ran.
     */
    public int getLod() {
        return lod;
    }
    public double getRoughness() {
        return roughness;
    }

}
