/*
 * Inverts every pixel's colour, turning each channel into its complement, when the switch in
 * paramValue slot 0 is on. The panel's check box and update button both lead to processEvent,
 * which copies the box into the field and slot and runs the change callback. filterImage reads the
 * slot back on each pass and installs the result as three new channel arrays at the end.
 */
package zalbero.aoi.filters;

import artofillusion.Scene;
import artofillusion.TextureParameter;
import artofillusion.image.ComplexImage;
import artofillusion.image.filter.ImageFilter;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.RGBColor;
import artofillusion.object.SceneCamera;
import artofillusion.ui.Translate;

import buoy.event.CommandEvent;
import buoy.event.ValueChangedEvent;
import buoy.widget.BButton;
import buoy.widget.BCheckBox;
import buoy.widget.BLabel;
import buoy.widget.FormContainer;
import buoy.widget.LayoutInfo;
import buoy.widget.Widget;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class InvertFilter extends ImageFilter {

  /**
   * Set by getConfigPanel and null until then; processEvent runs it.
   */
  private Runnable guiCallback;

  private BCheckBox enableFilter = new BCheckBox("Enable Filter?", true);
  private boolean filterEnabled = enableFilter.getState();

  public String getName() {
    return Translate.text("Invert");
  }

  public void filterImage(ComplexImage image, Scene scene, SceneCamera camera,
			  CoordinateSystem cameraPos) {
    filterImage(image);
  }

  private void filterImage(ComplexImage image) {

    double param;

    // Exactly 1 turns the filter on and exactly 0 off; any other value keeps the last state.
    param = paramValue[0];
    if (param == 1)
      filterEnabled = true;
    if (param == 0)
      filterEnabled = false;

    if (filterEnabled == false)
      return;

    int width, height;

    width = image.getWidth();
    height = image.getHeight();

    RGBColor color = new RGBColor();
    float[] filteredRED = new float[width * height];
    float[] filteredGREEN = new float[width * height];
    float[] filteredBLUE = new float[width * height];

    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {

	// Returning here skips every setComponentValues call, leaving the image unchanged.
	if (Thread.currentThread().isInterrupted())
	  {
	    return;
	  }

	color.setRGB(image.getPixelComponent(i, j, ComplexImage.RED),
		     image.getPixelComponent(i, j, ComplexImage.GREEN),
		     image.getPixelComponent(i, j, ComplexImage.BLUE));

	// invert by flipping all bits of the packed colour
	int argb = color.getARGB();
	// Flipping the bits turns each 8-bit channel c into 255 - c, so red 0.2, packed as about 51,
	// comes back as about 204, near 0.8; detail finer than 1/255 is lost.
	color.setARGB(~argb);

	filteredRED[i + j * width] = color.red;
	filteredGREEN[i + j * width] = color.green;
	filteredBLUE[i + j * width] = color.blue;

      }
    }

    image.setComponentValues(ComplexImage.RED, filteredRED);
    image.setComponentValues(ComplexImage.GREEN, filteredGREEN);
    image.setComponentValues(ComplexImage.BLUE, filteredBLUE);

  }

  @Override
  public Widget getConfigPanel(Runnable changeCallback) {
    FormContainer top = new FormContainer(4, 6);
    LayoutInfo rightLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.NONE, null, null);

    top.add(new BLabel(" "), 0, 0, rightLayout);

    // A new box each time, showing the current parameter, so no earlier panel's link fires too.
    enableFilter = new BCheckBox("Enable Filter?", paramValue[0] > 0.0);
    top.add(enableFilter, 0, 2, rightLayout);
    enableFilter.addEventLink(ValueChangedEvent.class, this, "processEvent");

    BButton updateButton = new BButton("Update Preview");
    // With no method named, buoy calls processEvent, so the button re-sends the box state and
    // fires the callback.
    updateButton.addEventLink(CommandEvent.class, this);

    top.add(updateButton, 0, 5);

    guiCallback = changeCallback;
    return top;
  }

  private void processEvent() {
    filterEnabled = enableFilter.getState();
    
    if (filterEnabled)
      paramValue[0] = 1;
    else
      paramValue[0] = 0;

    guiCallback.run();

  }

  public TextureParameter[] getParameters() {

    TextureParameter params[] = new TextureParameter[1];

    // One switch ranging 0 to 1 with a default of 1.0.
    params[0] = new TextureParameter(this, Translate.text("Enable Filter"), 0.0, 1.0, 1.0);

    return params;
  }

  /**
   * One double per paramValue entry; initFromStream reads the same count back in order, and
   * filterImage picks up slot 0 on its next pass.
   */
  public void writeToStream(DataOutputStream out, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      out.writeDouble(paramValue[i]);
  }

  public void initFromStream(DataInputStream in, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      paramValue[i] = in.readDouble();
  }

}
