/*
 * Darkens a rendered image into a rifle-scope view: pixels outside a centred circle become black,
 * and the inside can be turned green by brightness and crossed by red centre lines. The three
 * on/off settings live in paramValue slots 0, 1 and 2, which filterImage reads and the panel's
 * check boxes write through processEvent. filterImage first masks and tints the image, writes it
 * back, and then antiAliasImage dims the pixels along the rim. writeToStream and initFromStream
 * save and restore those slots as raw doubles in index order.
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

/**
 *
 * Implments a rifle scope image filter. Includes toggles for night vision and cross hairs.
 *
 */

public class ScopeFilter extends ImageFilter
{

    /**
     * Set by getConfigPanel and run by processEvent after the parameters change; processEvent is
     * only linked to boxes made there, so this is set before it can run.
     */
    private Runnable guiCallback;
    private BCheckBox enableFilter = new BCheckBox("Enable Filter?", true);
    /**
     * The flags start from the boxes' initial states (enabled, no night vision, no crosshairs) and
     * persist between calls, so they act as fallbacks whenever a parameter settles neither test in
     * filterImage.
     */
    private boolean filterEnabled = enableFilter.getState();
    private BCheckBox toggleNightVision = new BCheckBox("Enable Night Vision?", false);
    private boolean nightVision = toggleNightVision.getState();
    private BCheckBox toggleCrosshairs = new BCheckBox("Enable Crosshairs?", false);
    private boolean crosshairs = toggleCrosshairs.getState();

    public ScopeFilter()
    {
        super();
    }

    public String getName()
    {
        return Translate.text("Scope");
    }

    /**
     * Scene, camera and camera position are ignored; the effect depends only on the image and the
     * three parameters.
     */
    public void filterImage(ComplexImage image, Scene scene, SceneCamera camera, CoordinateSystem cameraPos)
    {
        filterImage(image);
    }

    private void filterImage(ComplexImage image) {

		// A value strictly between 0 and 1, such as 0.5, matches neither test, so the flag keeps
		// whatever the previous call or panel event left.
		double param =  paramValue[0];
        if (param >= 1)
            filterEnabled = true;
        if (param <= 0)
            filterEnabled = false;
		param =  paramValue[1];
        if (param >= 1)
            nightVision = true;
        if (param <= 0)
            nightVision = false;
		param =  paramValue[2];
        if (param >= 1)
            crosshairs = true;
        if (param <= 0)
            crosshairs = false;

		// When disabled the image is returned untouched and the rim pass is skipped too.
		if(!filterEnabled)
			return;

        int width = image.getWidth();
        int height = image.getHeight();
        RGBColor color = new RGBColor();
        float filteredRED[] = new float[width * height];
        float filteredGREEN[] = new float[width * height];
        float filteredBLUE[] = new float[width * height];

        // For a 200 by 100 image the centre is (100, 50) and the radius is min(95, 47.5) = 47.5,
        // so the circle always fits inside the shorter side with a 5% margin.
        double leftCenterX = width/2.0;
        double leftCenterY = height/2.0;
        double lensRadius = Math.min(leftCenterX * 0.95, leftCenterY * 0.95);
        double leftDistance;
        double leftDeltaX;
        double leftDeltaY;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {

				// Returning here leaves the image unchanged, because the arrays are only written
				// back after the loop.
				if(Thread.currentThread().isInterrupted()) return; // allow cancel

                leftDeltaX = Math.abs(leftCenterX - i);
                leftDeltaY = Math.abs(leftCenterY - j);
                leftDistance = Math.sqrt(leftDeltaX*leftDeltaX + leftDeltaY*leftDeltaY);
                color.setRGB(image.getPixelComponent(i, j, ComplexImage.RED), image.getPixelComponent(i, j, ComplexImage.GREEN), image.getPixelComponent(i, j, ComplexImage.BLUE));
                // Everything outside the circle becomes exact zero in all three channels;
                // antiAliasImage depends on those exact zeros to find the rim.
                if (leftDistance > lensRadius)
                {
                    color.setRGB(color.red * 0.0, color.green * 0.0, color.blue * 0.0);
                }
                else if (nightVision || crosshairs)
                {
                    // Night vision keeps only a green channel equal to the pixel's brightness;
                    // crosshairs run afterwards, so the red line is drawn over the green tint.
                    if (nightVision)
                    {
                        float brightness = color.getBrightness();
                        color.setRGB(color.red * 0.0, color.green * brightness, color.blue * 0.0);
                    }
                    if (crosshairs) {
                        // The lines are one pixel wide at the truncated centre, e.g. column 100
                        // and row 50 in a 200 by 100 image, and only appear inside the lens
                        // because outer pixels take the first branch.
                        if ((i == (int) leftCenterX) || (j == (int) leftCenterY))
                            color.setRGB(1.0, color.green, color.blue * 0.0);
                    }
                }
                // Pixel (i, j) is stored at i + j * width, one row after another; antiAliasImage
                // uses the same layout.
                filteredRED[i + j * width] = color.red;
                filteredGREEN[i + j * width] = color.green;
                filteredBLUE[i + j * width] = color.blue;
            }
        }
        image.setComponentValues(ComplexImage.RED, filteredRED);
        image.setComponentValues(ComplexImage.GREEN, filteredGREEN);
        image.setComponentValues(ComplexImage.BLUE, filteredBLUE);
        // The rim pass reads the masked result, so it must come after the three setComponentValues
        // calls.
        antiAliasImage(image);
    }

    /**
     * Dims a one-pixel-wide ring just inside the lens edge by counting how many of each ring
     * pixel's four direct neighbours are pure black; all other pixels are copied unchanged.
     */
    private void antiAliasImage(ComplexImage image) {

        int width = image.getWidth();
        int height = image.getHeight();
        RGBColor color = new RGBColor();
        float filteredRED[] = new float[width * height];
        float filteredGREEN[] = new float[width * height];
        float filteredBLUE[] = new float[width * height];

        double leftCenterX = width/2.0;
        double leftCenterY = height/2.0;
        double lensRadius = Math.min(leftCenterX * 0.95, leftCenterY * 0.95);
        double leftDistance;
        double leftDeltaX;
        double leftDeltaY;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {

				if(Thread.currentThread().isInterrupted()) return; // allow cancel

                color.setRGB(image.getPixelComponent(i, j, ComplexImage.RED), image.getPixelComponent(i, j, ComplexImage.GREEN), image.getPixelComponent(i, j, ComplexImage.BLUE));
                leftDeltaX = Math.abs(leftCenterX - i);
                leftDeltaY = Math.abs(leftCenterY - j);
                leftDistance = Math.sqrt(leftDeltaX*leftDeltaX + leftDeltaY*leftDeltaY);
                // Darken pixels on the lens edge according to how many black neighbours they have
                if ((int) leftDistance == (int) lensRadius - 1)
                {
                    // With radius 47.5 the ring holds pixels whose distance truncates to 46, that
                    // is 46 <= d < 47, right next to the blacked-out area.
                    RGBColor northColor = new RGBColor();
                    northColor.setRGB(image.getPixelComponent(i, j - 1, ComplexImage.RED), image.getPixelComponent(i, j - 1, ComplexImage.GREEN), image.getPixelComponent(i, j - 1, ComplexImage.BLUE));
                    RGBColor southColor = new RGBColor();
                    southColor.setRGB(image.getPixelComponent(i, j + 1, ComplexImage.RED), image.getPixelComponent(i, j + 1, ComplexImage.GREEN), image.getPixelComponent(i, j + 1, ComplexImage.BLUE));
                    RGBColor eastColor = new RGBColor();
                    eastColor.setRGB(image.getPixelComponent(i + 1, j, ComplexImage.RED), image.getPixelComponent(i + 1, j, ComplexImage.GREEN), image.getPixelComponent(i + 1, j, ComplexImage.BLUE));
                    RGBColor westColor = new RGBColor();
                    westColor.setRGB(image.getPixelComponent(i - 1, j, ComplexImage.RED), image.getPixelComponent(i - 1, j, ComplexImage.GREEN), image.getPixelComponent(i - 1, j, ComplexImage.BLUE));
                    // Neighbours are read from the image rather than from the arrays being filled,
                    // so darkening one rim pixel does not change the counts of the next.
                    int blackNeighbors = 0;
                    if ((northColor.red == 0) && (northColor.green == 0) && (northColor.blue == 0))
                        blackNeighbors += 1;
                    if ((southColor.red == 0) && (southColor.green == 0) && (southColor.blue == 0))
                        blackNeighbors += 1;
                    if ((eastColor.red == 0) && (eastColor.green == 0) && (eastColor.blue == 0))
                        blackNeighbors += 1;
                    if ((westColor.red == 0) && (westColor.green == 0) && (westColor.blue == 0))
                        blackNeighbors += 1;
                    // Two black neighbours keep 40% of the colour and one keeps 60%; zero, three
                    // or four leave the pixel unchanged.
                    if (blackNeighbors == 2)
                        color.setRGB(color.red * 0.4, color.green * 0.4, color.blue * 0.4);
                    if (blackNeighbors == 1)
                        color.setRGB(color.red * 0.6, color.green * 0.6, color.blue * 0.6);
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

    /**
     * Builds a one-column form: a spacer, the three boxes in rows 1 to 3, another spacer and the
     * update button in row 5; each box change goes through processEvent.
     */
    @Override
    public Widget getConfigPanel(Runnable changeCallback) {

        FormContainer top = new FormContainer(2, 6);
        LayoutInfo rightLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.NONE, null, null);
        top.add(new BLabel(" "), 0, 0, rightLayout);
        // New boxes each time, showing the current parameters, so no earlier panel's links fire too.
        enableFilter = new BCheckBox("Enable Filter?", paramValue[0] > 0.0);
        toggleNightVision = new BCheckBox("Enable Night Vision?", paramValue[1] > 0.0);
        toggleCrosshairs = new BCheckBox("Enable Crosshairs?", paramValue[2] > 0.0);
        top.add(enableFilter, 0, 1, rightLayout);
        enableFilter.addEventLink(ValueChangedEvent.class, this, "processEvent");

        top.add(toggleNightVision, 0, 2, rightLayout);
        toggleNightVision.addEventLink(ValueChangedEvent.class, this, "processEvent");
        top.add(toggleCrosshairs, 0, 3, rightLayout);
        toggleCrosshairs.addEventLink(ValueChangedEvent.class, this, "processEvent");
        top.add(new BLabel(" "), 0, 4, rightLayout);

        BButton updateButton = new BButton("Update Preview");
        updateButton.addEventLink(CommandEvent.class, this);
        top.add(updateButton, 0, 5);
        guiCallback = changeCallback;
        return top;
    }

    /**
     * Copies all three box states into the flags and then into paramValue as exactly 1.0 or 0.0,
     * so the next filterImage call always decides each flag, before telling the host through
     * guiCallback.
     */
    private void processEvent()
    {
        nightVision = toggleNightVision.getState();
        crosshairs = toggleCrosshairs.getState();
        filterEnabled = enableFilter.getState();

        if(filterEnabled)
			paramValue[0] = 1.0;
		else
			paramValue[0] = 0.0;

        if(nightVision)
			paramValue[1] = 1.0;
		else
			paramValue[1] = 0.0;
        if(crosshairs)
			paramValue[2] = 1.0;
		else
			paramValue[2] = 0.0;

		guiCallback.run();
    }

    /**
     * The array order fixes the paramValue indices: 0 enable (default 1), 1 night vision (default
     * 0), 2 crosshairs (default 0), each ranging from 0 to 1.
     */
    public TextureParameter[] getParameters()
	{
		return new TextureParameter [] {
			new TextureParameter(this, Translate.text("Enable Filter"), 0.0, 1.0, 1.0),
			new TextureParameter(this, Translate.text("Night Vision"), 0.0, 1.0, 0.0),
			new TextureParameter(this, Translate.text("Cross hairs"), 0.0, 1.0, 0.0),
		};
    }
 	/* Write the filter out to a stream. */
	public void writeToStream(DataOutputStream out, Scene theScene) throws IOException
	{
		// One double per parameter, in index order, with no count or header written.
		for (int i = 0; i < paramValue.length; i++)out.writeDouble(paramValue[i]);
	}

	/* Recreate the filter from a stream. */
	public void initFromStream(DataInputStream in, Scene theScene ) throws IOException
	{
        // Reads exactly paramValue.length doubles in the same order writeToStream used, so the
        // stream must come from a filter with the same number of parameters.
        for (int i = 0; i < paramValue.length; i++)paramValue[i] = in.readDouble();
	}

}
