/*
 * Turns the image gray except where a chosen colour channel is stronger than the pixel's gray
 * level; there that channel keeps its own value. Slot 0 of paramValue is the filter switch and
 * slots 1 to 3 the red, green and blue choices. The panel's check box and radio buttons feed
 * processEvent, which sets fields and slots and runs the change callback, and filterComplexImage
 * reads the slots back before each pass. getConfigPanel must run before processEvent, which reads
 * the buttons and callback the panel creates.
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

import buoy.event.SelectionChangedEvent;
import buoy.event.ValueChangedEvent;
import buoy.widget.BCheckBox;
import buoy.widget.BLabel;
import buoy.widget.BRadioButton;
import buoy.widget.FormContainer;
import buoy.widget.LayoutInfo;
import buoy.widget.RadioButtonGroup;
import buoy.widget.Widget;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HighlightRGBFilter extends ImageFilter {

  /**
   * filterComplexImage tests these flags in this order and applies the first one set, so red wins
   * over green and so on; with none set the result is plain gray. Only the first three have
   * parameter slots.
   */
  protected boolean redFlag = false;
  protected boolean greenFlag = false;
  protected boolean blueFlag = false;
  protected boolean cyanFlag = false;
  protected boolean magentaFlag = false;
  protected boolean yellowFlag = false;

  /**
   * Created by getConfigPanel and null before it; processEvent reads them.
   */
  protected BRadioButton redBox;
  protected BRadioButton greenBox;
  protected BRadioButton blueBox;
  protected BRadioButton cyanBox;
  protected BRadioButton magentaBox;
  protected BRadioButton yellowBox;

  private BCheckBox enableFilter = new BCheckBox("Enable Filter?", true);
  private boolean filterEnabled = enableFilter.getState();
  private Runnable guiCallback=null;

  // ImageFilter's constructor reads getParameters() before enableFilter is set, so the switch
  // takes its starting state here.
  public HighlightRGBFilter() {
    paramValue[0] = filterEnabled ? 1 : 0;
  }

  public String getName() {
    return Translate.text("Highlight RGB");
  }

  public void filterImage(ComplexImage image, Scene scene, SceneCamera camera,
			  CoordinateSystem cameraPos) {
    filterComplexImage(image);
  }

  /**
   * Two passes: the first stores each pixel's gray level, the second builds the output from it
   * into separate arrays installed only at the end.
   */
  protected void filterComplexImage(ComplexImage image) {

    double param;

    // Only exact 1 or 0 changes a field; other values leave it as set before.
    param = paramValue[0];
    if (param == 1)
      filterEnabled = true;
    if (param == 0)
      filterEnabled = false;

    param = paramValue[1];
    if (param == 1)
      redFlag = true;
    if (param == 0)
      redFlag = false;

    param = paramValue[2];
    if (param == 1)
      greenFlag = true;
    if (param == 0)
      greenFlag = false;

    param = paramValue[3];
    if (param == 1)
      blueFlag = true;
    if (param == 0)
      blueFlag = false;

    if (filterEnabled == false)
      return;

    RGBColor highlightColor = new RGBColor();
    int width, height;

    width = image.getWidth();
    height = image.getHeight();

    RGBColor color = new RGBColor();
    int[] grayPixels = new int[width * height];
    float[] filteredRED = new float[width * height];
    float[] filteredGREEN = new float[width * height];
    float[] filteredBLUE = new float[width * height];

    // k follows the row-major index y * width + x because rows are the outer loop, which the
    // second pass relies on.
    int k = 0;
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
	color.setRGB(image.getPixelComponent(j, i, ComplexImage.RED),
		     image.getPixelComponent(j, i, ComplexImage.GREEN),
		     image.getPixelComponent(j, i, ComplexImage.BLUE));
	// Gray is the truncated mean of the channels on a 0 to 255 scale: (0.8, 0.4, 0.2) gives (204 +
	// 102 + 51) / 3 = 119.
	grayPixels[k] = (int) ((color.red * 255.0f + color.green * 255.0f + color.blue * 255.0f) / 3.0f);
	k++;
      }
    }

    float redValue = 0.0f;
    float greenValue = 0.0f;
    float blueValue = 0.0f;
    if (redFlag == true)
      redValue = 1.f;
    if (greenFlag == true)
      greenValue = 1.f;
    if (blueFlag == true)
      blueValue = 1.f;
    highlightColor.setRGB(redValue, greenValue, blueValue);

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {

	// Returning here skips setComponentValues, so an interrupted pass leaves the image unchanged.
	if (Thread.currentThread().isInterrupted())
	  {
	    return;
	  }

	color.setRGB(image.getPixelComponent(x, y, ComplexImage.RED),
		     image.getPixelComponent(x, y, ComplexImage.GREEN),
		     image.getPixelComponent(x, y, ComplexImage.BLUE));

	int r = (int) (color.red * 255);
	int g = (int) (color.green * 255);
	int b = (int) (color.blue * 255);

	// the selected channel keeps its value where it is above the gray level; the rest turns gray
	if (redFlag == true) {
	  // With red chosen, that pixel keeps r = 204 over gray 119 and becomes (0.8, 0.467, 0.467); a
	  // pixel (0.2, 0.8, 0.4) has r = 51, below its gray of 119, so it ends fully gray.
	  if (r < grayPixels[(y * width + x)])
	    r = grayPixels[(y * width + x)];
	  g = grayPixels[(y * width + x)];
	  b = grayPixels[(y * width + x)];
	} else if (greenFlag == true) {
	  r = grayPixels[(y * width + x)];
	  if (g < grayPixels[(y * width + x)])
	    g = grayPixels[(y * width + x)];
	  b = grayPixels[(y * width + x)];
	} else if (blueFlag == true) {
	  r = grayPixels[(y * width + x)];
	  g = grayPixels[(y * width + x)];
	  if (b < grayPixels[(y * width + x)])
	    b = grayPixels[(y * width + x)];
	} else if (cyanFlag == true) {
	  r = grayPixels[(y * width + x)];
	  // The mixed colours compare the mean of their two channels with gray; below it both channels
	  // become gray, otherwise both keep their own values.
	  if ((b + g) / 2 < grayPixels[(y * width + x)]) {
	    b = grayPixels[(y * width + x)];
	    g = grayPixels[(y * width + x)];
	  }
	} else if (magentaFlag == true) {
	  g = grayPixels[(y * width + x)];
	  if ((b + r) / 2 < grayPixels[(y * width + x)]) {
	    b = grayPixels[(y * width + x)];
	    r = grayPixels[(y * width + x)];
	  }
	} else if (yellowFlag == true) {
	  b = grayPixels[(y * width + x)];
	  if ((r + g) / 2 < grayPixels[(y * width + x)]) {
	    r = grayPixels[(y * width + x)];
	    g = grayPixels[(y * width + x)];
	  }
	} else {
	  r = grayPixels[(y * width + x)];
	  g = grayPixels[(y * width + x)];
	  b = grayPixels[(y * width + x)];
	}

	filteredRED[x + y * width] = r / 255.0f;
	filteredGREEN[x + y * width] = g / 255.0f;
	filteredBLUE[x + y * width] = b / 255.0f;

      }
    }

    image.setComponentValues(ComplexImage.RED, filteredRED);
    image.setComponentValues(ComplexImage.GREEN, filteredGREEN);
    image.setComponentValues(ComplexImage.BLUE, filteredBLUE);

  }

  /**
   * Scales a 0 to 1 component to 0 to 255, truncating and clamping: 1.2 gives 306, clamped to 255,
   * and -0.1 gives -25, clamped to 0.
   */
  private int floatToInt(float f) {
    int i = (int) (f * 255);

    if (i < 0)
      i = 0;
    if (i > 255)
      i = 255;
    return i;
  }

  @Override
  public Widget getConfigPanel(Runnable changeCallback) {

    LayoutInfo rightLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.NONE, null, null);
    // Label in row 0; row 1 holds the switch, then the red, green and blue buttons in columns 1 to
    // 3.
    FormContainer top = new FormContainer(5, 3);

    // A new box each time, showing the current parameter, so no earlier panel's link fires too.
    enableFilter = new BCheckBox("Enable Filter?", paramValue[0] > 0.0);
    top.add(enableFilter, 0, 1, rightLayout);
    enableFilter.addEventLink(ValueChangedEvent.class, this, "processEvent");

    RadioButtonGroup colorGroup = new RadioButtonGroup();

    top.add(new BLabel("Select the highlight color:"), 0, 0);
    top.add(redBox = new BRadioButton("Red", redFlag, colorGroup), 1, 1);
    top.add(greenBox = new BRadioButton("Green", greenFlag, colorGroup), 2, 1);
    top.add(blueBox = new BRadioButton("Blue", blueFlag, colorGroup), 3, 1);
    // With no method named, buoy calls the public processEvent on this object.
    colorGroup.addEventLink(SelectionChangedEvent.class, this);

    guiCallback = changeCallback;
    return top;

  }

  /**
   * Reads every widget, so it fails unless getConfigPanel has run; a colour click also rewrites
   * the switch slot, and a switch click the colour slots.
   */
  public void processEvent() {

    redFlag = redBox.getState();
    greenFlag = greenBox.getState();
    blueFlag = blueBox.getState();
    filterEnabled = enableFilter.getState();

    
    if (filterEnabled)
      paramValue[0] = 1;
    else
      paramValue[0] = 0;

    if (redFlag)
      paramValue[1] = 1;
    else
      paramValue[1] = 0;

    if (greenFlag)
      paramValue[2] = 1;
    else
      paramValue[2] = 0;

    if (blueFlag)
      paramValue[3] = 1;
    else
      paramValue[3] = 0;

    guiCallback.run();

  }

  /**
   * Four switches, 0 to 1, with defaults from the current fields, in the slot order
   * filterComplexImage reads.
   */
  public TextureParameter[] getParameters() {

    TextureParameter params[] = new TextureParameter[4];

    if (filterEnabled)
      params[0] = new TextureParameter(this, Translate.text("Filter Enabled"), 0.0, 1.0, 1.0);
    else
      params[0] = new TextureParameter(this, Translate.text("Filter Enabled"), 0.0, 1.0, 0.0);

    if (redFlag)
      params[1] = new TextureParameter(this, Translate.text("Red"), 0.0, 1.0, 1.0);
    else
      params[1] = new TextureParameter(this, Translate.text("Red"), 0.0, 1.0, 0.0);
    
    if (greenFlag)
      params[2] = new TextureParameter(this, Translate.text("Green"), 0.0, 1.0, 1.0);
    else
      params[2] = new TextureParameter(this, Translate.text("Green"), 0.0, 1.0, 0.0);

    if (blueFlag)
      params[3] = new TextureParameter(this, Translate.text("Blue"), 0.0, 1.0, 1.0);
    else
      params[3] = new TextureParameter(this, Translate.text("Blue"), 0.0, 1.0, 0.0);

    return params;
  }

  public void writeToStream(DataOutputStream out, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      out.writeDouble(paramValue[i]);
  }

  /**
   * Also raises each colour flag whose stored value is above zero, so a panel built afterwards
   * selects the saved colour.
   */
  public void initFromStream(DataInputStream in, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      paramValue[i] = in.readDouble();
    if (paramValue[1] > 0.0) redFlag = true;
    if (paramValue[2] > 0.0) greenFlag = true;
    if (paramValue[3] > 0.0) blueFlag = true;
  }

}
