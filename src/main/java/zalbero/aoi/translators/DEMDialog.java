/*
 * Shows a modal dialog that asks for a sampling level for a DEM grid and shows how many triangles
 * a mesh sampled at that level would have. The constructor lays out the rows and then blocks in
 * show(). Each edit of the field runs updateVals, which recomputes the sampled grid and the label
 * and asks the layout window to redraw. Once the dialog is disposed, the constructor reads the
 * final level, which callers then take from getValue.
 */
package zalbero.aoi.translators;

import artofillusion.LayoutWindow;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import zalbero.aoi.util.AWTValueField;

public class DEMDialog extends Dialog
    implements ActionListener, ItemListener, TextListener
{
    private LayoutWindow window;
    private Button okButton;
    private Label decimationLabel;
    private AWTValueField decimation;
    private Label faces;
    private Label facesLabel;
    private int value;
    private int faceCount;
    private int max;
    /**
     * rows and cols are the sampled grid size, derived from the fixed height and width on each
     * update.
     */
    private int rows;
    private int cols;
    private int width;
    private int height;

 
    public DEMDialog(LayoutWindow window, int maximum, long inWidth, long inHeight, String flavor)
    {
        super(window.getFrame().getComponent(), "DEM Sampling Value",true);
        this.window = window;

        // max/4 is the divisor in the first estimate below and also the value the field is created
        // with, so max must be at least 4. In integer steps from left to right, rows and cols of
        // 1201 with max 40 give 1200/10=120, then 120*1200/10=14400, then times 2 is 28800.
        max = maximum;
        rows = height = (int)inHeight;
        cols = width = (int)inWidth;

        // Estimate initial face count
        faceCount = (cols-1)/(max/4)*(rows-1)/(max/4)*2;

        setLayout(new GridBagLayout());

        //Create a generic GridBagConstraints object and modify it as necessary to lay out individual components.
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.gridx=0;
        gc.gridy=0;
        add(new Label("This "+flavor+" DEM has "+height+" rows and "+width+" columns."), gc);

        gc.gridx=0;
        gc.gridy=1;
        add(new Label("To determine the number of triangles in the model, enter a"), gc);

        gc.gridx=0;
        gc.gridy=2;
        add(new Label("sampling level, where 1 is the highest (file) resolution."), gc);

        gc.insets.top = 15;
        gc.gridx=0;
        gc.gridy=3;
        gc.anchor = GridBagConstraints.CENTER;
        add(createSamplingPanel(),gc);

        gc.gridx=0;
        gc.gridy=4;
        add(faces = new Label("Number of triangles in mesh: "+String.valueOf(faceCount)), gc);

        gc.gridx=0;
        gc.gridy=5;
        gc.anchor = GridBagConstraints.CENTER;
        gc.ipady = 0;
        add(createFinishPanel(),gc);

        pack();
        show();
        // Runs only after the dialog closes, so the value reflects the field's final contents,
        // clamped to 1 as updateVals does.
        value = (int)decimation.getValue();
        if (value <= 0) value = 1;
    }


    private Panel createSamplingPanel()
    {
        Panel panel = new Panel();

        panel.setLayout( new GridBagLayout() );

        //Create a generic GridBagConstraints object and modify it as necessary to lay out individual components.
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;

        gc.gridx=1;
        gc.gridy=0;
        panel.add(decimationLabel = new Label("Sampling level (1 - "+max+"):"), gc);

        decimation = new AWTValueField(max/4, 0, 4);
        gc.gridx=2;
        gc.gridy=0;
        panel.add(decimation, gc);

        decimation.addTextListener( this );

        return panel;
    }


    private Panel createFinishPanel()
    {
        Panel panel = new Panel();
        okButton = new Button("ok");
        okButton.addActionListener(this);
        panel.add(okButton);
        return panel;
    }


    public void actionPerformed(ActionEvent e)
    {
        // okButton is the only action source registered here, and its action command defaults to
        // its label. The dialog is disposed whether or not the command matches.
        if ("ok".equals(e.getActionCommand())) {
            updateVals();
            window.rebuildItemList();
            window.updateImage();
        }
        dispose();
    }


    public void itemStateChanged(ItemEvent e)
    {
        updateVals();
    }


    public void textValueChanged(TextEvent e)
    {
        updateVals();
    }


    private void updateVals()
    {
        value = (int)decimation.getValue();
        if (value <=0 ) value = 1;
        // Integer division drops remainders: width and height 1201 at level 10 give 120 by 120
        // samples and 119*119*2 = 28322 triangles. A level above width or height makes cols or
        // rows 0, so the product uses -1.
        cols = width/value;
        rows = height/value;
        faceCount = ((cols-1)*(rows-1)*2);
        faces.setText("Number of triangles in mesh: "+String.valueOf(faceCount));

        window.rebuildItemList();
        window.updateImage();
    }


    /**
     * The sampling level as last read from the field, at least 1.
     */
    public int getValue()
    {
        return value;
    }

}
