/*
 * Dims a rendered image linearly from full brightness at the centre to black at the corners,
 * giving a spotlight look. A single on/off setting in paramValue slot 0 is read by filterImage and
 * written by the panel's check box through processEvent, which then runs the host callback.
 * writeToStream and initFromStream save and restore paramValue as raw doubles in index order.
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
 * Provides a Spotlight filter for Art of Illusion images.
 *
 */

public class SpotlightFilter extends ImageFilter
{

	/**
	 * Stored by getConfigPanel and run by processEvent so the host can refresh after the box
	 * changes.
	 */
	private Runnable guiCallback;
	private BCheckBox enableFilter = new BCheckBox("Enable Filter?", true);
    /**
     * Starts true from the box and persists between calls; filterImage only overwrites it for a
     * parameter of exactly 0.0 or 1.0.
     */
    private boolean filterEnabled = enableFilter.getState();

	public SpotlightFilter()
	{
		super();
	}

	public String getName()
	{
		return Translate.text("Spotlight");
	}

	public void filterImage(ComplexImage image, Scene scene, SceneCamera camera, CoordinateSystem cameraPos)
	{
		filterImage(image);
	}

	private void filterImage(ComplexImage image) {

		double param = paramValue[0];
		// Exact comparisons: any other value, such as 0.5, leaves the flag as the last call or
		// panel event set it.
		if(param == 1.0) filterEnabled = true;
		if(param == 0.0) filterEnabled = false;

		if(!filterEnabled) return;

		int width = image.getWidth();
		int height = image.getHeight();
		RGBColor color = new RGBColor();
		float filteredRED[] = new float[width * height];
		float filteredGREEN[] = new float[width * height];
		float filteredBLUE[] = new float[width * height];

		// Half the diagonal, the distance from the centre to a corner; for 200 by 100 it is
		// sqrt(10000 + 2500), about 111.8.
		double maxDistance = Math.sqrt(width/2.0 *width/2.0+ height/2.0 *height/2.0);

		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				if(Thread.currentThread().isInterrupted()) return; // allow cancel

				double horiz = (width / 2.0) - i;
				double vert = (height / 2.0) - j;

				double distance = Math.sqrt(horiz * horiz + vert * vert);
				double scaleby = 1.0;
				// Pixels less than one unit from the centre keep scale 1.0; elsewhere the scale
				// falls linearly, e.g. distance 50 gives about 0.553 and a corner reaches 0.
				if((int) distance > 0)
				{
					scaleby = 1.0 - (distance/maxDistance);
				}

				color.setRGB(
					image.getPixelComponent(i, j, ComplexImage.RED),
					image.getPixelComponent(i, j, ComplexImage.GREEN),
					image.getPixelComponent(i, j, ComplexImage.BLUE));

				color.setRGB(
					color.red * scaleby,
					color.green * scaleby,
					color.blue * scaleby);

				filteredRED[i + j * width] = color.red;
				filteredGREEN[i + j * width] = color.green;
				filteredBLUE[i + j * width] = color.blue;
			}
		}
		// Written back only after the whole loop, so an interrupt above leaves the image
		// unchanged.
		image.setComponentValues(ComplexImage.RED, filteredRED);
		image.setComponentValues(ComplexImage.GREEN, filteredGREEN);
		image.setComponentValues(ComplexImage.BLUE, filteredBLUE);
	}

	/**
	 * Three-column form: the box in column 0 of row 1, a spacer beside it, and the update button
	 * in column 2 of row 5.
	 */
	@Override
	public Widget getConfigPanel(Runnable changeCallback)
	{

		FormContainer top = new FormContainer(3, 6);
		LayoutInfo rightLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.NONE, null, null);
		// A new box each time, showing the current parameter, so no earlier panel's link fires too.
		enableFilter = new BCheckBox("Enable Filter?", paramValue[0] > 0.0);
		top.add(enableFilter, 0, 1, rightLayout);
		enableFilter.addEventLink(ValueChangedEvent.class, this, "processEvent");

		top.add(new BLabel(" "), 1, 1, rightLayout);

		BButton updateButton = new BButton("Update Preview");
		updateButton.addEventLink(CommandEvent.class, this);
		top.add(updateButton, 2, 5);
		guiCallback = changeCallback;

		return top;
    }

    /**
     * Writes the box state to paramValue[0] as exactly 1.0 or 0.0, so filterImage always decides
     * the flag, then notifies the host.
     */
    private void processEvent()
    {
		filterEnabled = enableFilter.getState();
        if(filterEnabled)
			paramValue[0] = 1.0;
		else
			paramValue[0] = 0.0;

		guiCallback.run();
    }

    /**
     * One parameter at index 0, ranging from 0 to 1 with default 1 (enabled).
     */
    public TextureParameter[] getParameters()
	{
		return new TextureParameter [] {
			new TextureParameter(this, Translate.text("Enable Filter"), 0.0, 1.0, 1.0)
		};
    }
 	/* Write the filter out to a stream. */
	public void writeToStream(DataOutputStream out, Scene theScene) throws IOException
	{
		for (int i = 0; i < paramValue.length; i++)out.writeDouble(paramValue[i]);
	}

	/* Recreate the filter from a stream. */
	public void initFromStream(DataInputStream in, Scene theScene ) throws IOException
	{
        // Reads paramValue.length doubles in the order writeToStream wrote them.
        for (int i = 0; i < paramValue.length; i++)paramValue[i] = in.readDouble();
	}

}
