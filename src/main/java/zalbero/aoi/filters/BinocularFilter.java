/*
 * Renders the image as seen through binoculars: two side-by-side circular lenses keep the picture,
 * everything outside them turns black, and an optional night-vision mode tints the lens area green
 * by brightness. Settings live in paramValue, slot 0 for the filter switch and slot 1 for night
 * vision. The panel's boxes write them through processEvent, filterImage reads them back into the
 * boolean fields on every pass, and the stream methods save and restore them. getConfigPanel must
 * run before processEvent, since it stores the callback that method runs.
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

public class BinocularFilter extends ImageFilter {

  /**
   * Change callback from the latest getConfigPanel call; processEvent runs it after every edit,
   * and it stays null until a panel has been built.
   */
  private Runnable guiCallback;

  private BCheckBox toggleNightVision = new BCheckBox("Enable Night Vision?", false);
  private boolean nightVision = toggleNightVision.getState();

  private BCheckBox enableFilter = new BCheckBox("Enable Filter?", true);
  private boolean filterEnabled = enableFilter.getState();

  // ImageFilter's constructor reads getParameters() before enableFilter is set, so the switch
  // takes its starting state here.
  public BinocularFilter() {
    paramValue[0] = filterEnabled ? 1 : 0;
  }

  public String getName() {
    return Translate.text("Binocular");
  }

  /**
   * Scene, camera and camera position play no part; the private overload does the work.
   */
  public void filterImage(ComplexImage image, Scene scene, SceneCamera camera,
			  CoordinateSystem cameraPos) {
    filterImage(image);
  }

  /**
   * Reads the switches, then builds each new channel in separate arrays and installs them only
   * after every pixel is done, so a run that is interrupted leaves the image as it was.
   */
  private void filterImage(ComplexImage image) {

    double param;

    // Only exact values 1 and 0 change a switch; any other stored value leaves the field as the
    // last pass or the panel set it.
    param = paramValue[1];
    if (param == 1)
      nightVision = true;
    if (param == 0)
      nightVision = false;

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

    // Lens centres sit 40 percent of the half-width either side of the middle (0.3 and 0.7 of the
    // width), at mid-height; the radius is the smaller of 90 percent of those offsets. For 640 by
    // 480: centres at x 192 and 448, y 240, radius min(172.8, 216) = 172.8, so the lenses overlap
    // between x 275.2 and 364.8.
    double leftCenterX = (width / 2.0) - ((width / 2.0) * (0.4));
    double rightCenterX = (width / 2.0) + ((width / 2.0) * (0.4));
    double leftCenterY = (height / 2.0);
    double rightCenterY = (height / 2.0);
    double lensRadius = (Math.min(leftCenterX * 0.9, leftCenterY * 0.9));

    // Columns are the outer loop, but every array uses the row-major index i + j * width, so the
    // loop order does not change the result.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {

	// Checked per pixel so a cancelled render stops quickly; returning here skips the
	// setComponentValues calls.
	if (Thread.currentThread().isInterrupted())
	  {
	    return;
	  }

	double leftDeltaX = Math.abs(leftCenterX - i);
	double leftDeltaY = Math.abs(leftCenterY - j);
	double rightDeltaX = Math.abs(rightCenterX - i);
	double rightDeltaY = Math.abs(rightCenterY - j);

	// A pixel survives if it lies within the radius of either lens centre.
	double leftDistance = (Math.sqrt ((leftDeltaX * leftDeltaX) + (leftDeltaY * leftDeltaY)));
	double rightDistance = (Math.sqrt ((rightDeltaX * rightDeltaX) + (rightDeltaY * rightDeltaY)));

	color.setRGB(image.getPixelComponent(i, j, ComplexImage.RED),
		     image.getPixelComponent(i, j, ComplexImage.GREEN),
		     image.getPixelComponent(i, j, ComplexImage.BLUE));

	// outside both lenses is black; inside, night vision keeps only a green brightness
	if (leftDistance > lensRadius && rightDistance > lensRadius) {
	  color.setRGB(color.red * 0.0, color.green * 0.0, color.blue * 0.0);
	} else if (nightVision == true) {
	  float brightness;
	  // Green becomes its own value times the brightness, so green 0.8 with brightness 0.5 gives
	  // (0, 0.4, 0).
	  brightness = color.getBrightness();
	  color.setRGB(color.red * 0.0, color.green * brightness, color.blue * 0.0);
	}

	filteredRED[i + j * width] = color.red;
	filteredGREEN[i + j * width] = color.green;
	filteredBLUE[i + j * width] = color.blue;

      }
    }

    image.setComponentValues(ComplexImage.RED, filteredRED);
    image.setComponentValues(ComplexImage.GREEN, filteredGREEN);
    image.setComponentValues(ComplexImage.BLUE, filteredBLUE);

  }

  //
  // Darkens pixels on the lens edges depending on how many black
  // neighbours they have.
  //
  private void antiAliasImage(ComplexImage image) {

    int width, height;

    width = image.getWidth();
    height = image.getHeight();

    RGBColor color = new RGBColor();
    float[] filteredRED = new float[width * height];
    float[] filteredGREEN = new float[width * height];
    float[] filteredBLUE = new float[width * height];

    double leftCenterX = (width / 2.0) - ((width / 2.0) * (0.4));
    double rightCenterX = (width / 2.0) + ((width / 2.0) * (0.4));
    double leftCenterY = (height / 2.0);
    double rightCenterY = (height / 2.0);
    // Same lens geometry as filterImage; change both together or the edge band will not follow the
    // lens outline.
    double lensRadius = (Math.min(leftCenterX * 0.9, leftCenterY * 0.9));

    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {

	if (Thread.currentThread().isInterrupted())
	  {
	    return;
	  }

	color.setRGB(image.getPixelComponent(i, j, ComplexImage.RED),
		     image.getPixelComponent(i, j, ComplexImage.GREEN),
		     image.getPixelComponent(i, j, ComplexImage.BLUE));

	double leftDeltaX = Math.abs(leftCenterX - i);
	double leftDeltaY = Math.abs(leftCenterY - j);
	double rightDeltaX = Math.abs(rightCenterX - i);
	double rightDeltaY = Math.abs(rightCenterY - j);

	double leftDistance = (Math.sqrt ((leftDeltaX * leftDeltaX) + (leftDeltaY * leftDeltaY)));
	double rightDistance = (Math.sqrt ((rightDeltaX * rightDeltaX) + (rightDeltaY * rightDeltaY)));

	// The edge band holds pixels whose distance truncates to the same integer as the radius; with
	// radius 172.8 any distance from 172.0 up to just below 173.0 counts.
	if (((int) leftDistance == (int) lensRadius) || ((int) rightDistance == (int) lensRadius)) {
	  int blackMarks = 0;

	  // Neighbours come from the image, not from the arrays being filled, so darkening one edge
	  // pixel never changes how its neighbours are counted.
	  RGBColor northColor = new RGBColor();
	  northColor.setRGB(image.getPixelComponent(i, j - 1, ComplexImage.RED),
		     image.getPixelComponent(i, j - 1, ComplexImage.GREEN),
		     image.getPixelComponent(i, j - 1, ComplexImage.BLUE));

	  RGBColor southColor = new RGBColor();
	  southColor.setRGB(image.getPixelComponent(i, j + 1, ComplexImage.RED),
		     image.getPixelComponent(i, j + 1, ComplexImage.GREEN),
		     image.getPixelComponent(i, j + 1, ComplexImage.BLUE));

	  RGBColor eastColor = new RGBColor();
	  eastColor.setRGB(image.getPixelComponent(i + 1, j, ComplexImage.RED),
		     image.getPixelComponent(i + 1, j, ComplexImage.GREEN),
		     image.getPixelComponent(i + 1, j, ComplexImage.BLUE));

	  RGBColor westColor = new RGBColor();
	  westColor.setRGB(image.getPixelComponent(i - 1, j, ComplexImage.RED),
		     image.getPixelComponent(i - 1, j, ComplexImage.GREEN),
		     image.getPixelComponent(i - 1, j, ComplexImage.BLUE));

	  if (northColor.red == 0 && (northColor.green == 0) && (northColor.blue == 0))
	    blackMarks++;
	  if (southColor.red == 0 && (southColor.green == 0) && (southColor.blue == 0))
	    blackMarks++;
	  if (eastColor.red == 0 && (eastColor.green == 0) && (eastColor.blue == 0))
	    blackMarks++;
	  if (westColor.red == 0 && (westColor.green == 0) && (westColor.blue == 0))
	    blackMarks++;

	  // Two exactly black neighbours scale the pixel to 40 percent, one to 70 percent; zero, three
	  // or four leave it unchanged.
	  if (blackMarks == 2) {
	    color.setRGB((color.red * 0.4), (color.green * 0.4), (color.blue * 0.4));
	  }
	  
	  if (blackMarks == 1) {
	    color.setRGB((color.red * 0.7), (color.green * 0.7), (color.blue * 0.7));
	  }

	}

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
    FormContainer top = new FormContainer(2, 6);
    LayoutInfo rightLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.NONE, null, null);

    top.add(new BLabel(" "), 0, 0, rightLayout);
    // New boxes each time, showing the current parameters, so no earlier panel's links fire too.
    toggleNightVision = new BCheckBox("Enable Night Vision?", paramValue[1] > 0.0);
    enableFilter = new BCheckBox("Enable Filter?", paramValue[0] > 0.0);
    top.add(toggleNightVision, 0, 1, rightLayout);
    toggleNightVision.addEventLink(ValueChangedEvent.class, this, "processEvent");

    top.add(new BLabel(" "), 0, 2, rightLayout);
    top.add(enableFilter, 0, 3, rightLayout);
    enableFilter.addEventLink(ValueChangedEvent.class, this, "processEvent");

    top.add(new BLabel(" "), 0, 4, rightLayout);
    BButton updateButton = new BButton("Update Preview");
    // With no method named, buoy calls processEvent on this object, so the button reapplies the
    // box states and fires the callback.
    updateButton.addEventLink(CommandEvent.class, this);
    top.add(updateButton, 0, 5);

    guiCallback = changeCallback;
    return top;
  }

  /**
   * Reached through the buoy event links set up in getConfigPanel; copies both boxes into the
   * fields and into paramValue as 1 or 0, then runs the callback.
   */
  private void processEvent() {
    nightVision = toggleNightVision.getState();
    filterEnabled = enableFilter.getState();
    
    if (filterEnabled)
      paramValue[0] = 1;
    else
      paramValue[0] = 0;

    if (nightVision)
      paramValue[1] = 1;
    else
      paramValue[1] = 0;

    guiCallback.run();

  }

  /**
   * Two parameters ranging 0 to 1 whose defaults mirror the current switches; this slot order is
   * the one filterImage and the stream methods use.
   */
  public TextureParameter[] getParameters() {

    TextureParameter params[] = new TextureParameter[2];

    if (filterEnabled)
      params[0] = new TextureParameter(this, Translate.text("Filter Enabled"), 0.0, 1.0, 1.0);
    else
      params[0] = new TextureParameter(this, Translate.text("Filter Enabled"), 0.0, 1.0, 0.0);

    if (nightVision)
      params[1] = new TextureParameter(this, Translate.text("Night Vision"), 0.0, 1.0, 1.0);
    else
      params[1] = new TextureParameter(this, Translate.text("Night Vision"), 0.0, 1.0, 0.0);

    return params;
  }

  /**
   * One double per paramValue entry in slot order; initFromStream reads them back in the same
   * order.
   */
  public void writeToStream(DataOutputStream out, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      out.writeDouble(paramValue[i]);
  }

  /**
   * Restores only paramValue; the boolean fields catch up the next time filterImage or
   * processEvent runs.
   */
  public void initFromStream(DataInputStream in, Scene theScene) throws IOException {
    for (int i = 0; i < paramValue.length; i++)
      paramValue[i] = in.readDouble();
  }

}
