package zalbero.aoi.tools.hf;

import artofillusion.LayoutWindow;
import artofillusion.ModellingTool;
import artofillusion.ui.MessageDialog;

/*
 *
 * HeightFieldTool is a Art of Illusion modeling Tool.  It is implemented
 * as a command with no interface of its own, in that once it is selected,
 * it processes and quits.
 *
 */

public class HeightFieldTool implements ModellingTool {
    private boolean debug = false;

    public HeightFieldTool() {
         super();
    }

    /**
     * Returns the name of the tool. This name is used for labelling
     * the menu items' titles which invoke the Tool.
     */
    public String getName() {
        return "Heightfield...";
    }


    /**
     * Asks for the heightfield data source and runs the matching tool.
     * This implementation works more like a command, as it returns from
     * the menu selection without waiting for any mouse events on the main window.
     */
    public void commandSelected(LayoutWindow window) {

         // popup dialog to select image source or fractal generation
         MessageDialog dialog = new MessageDialog(window,
                             "Select a source for the heightfield data:",
                             new String[]{" Image ", " Fractal " });
         // Index of the pressed button: 0 is Image. Any other value runs the fractal tool.
         int choice = dialog.getChoice();

         if (debug) {
             System.out.println("DEBUG: you chose: " + choice);
         }

         if (choice == 0) {
             // A new tool instance is made on every run. FractalHF keeps its name counter static
             // for this reason.
             ImageHF tool = new ImageHF();
             tool.commandSelected(window);
         } else {
             FractalHF tool = new FractalHF();
             tool.commandSelected(window);
         }

    }
}
