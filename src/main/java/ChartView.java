import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Draws its layers (getEntries: each a TableAccess with its place in the order) into an image of the size of
 * its transform (the HoverTarget it shares with the component that shows the image), colouring values with its
 * colour map: first the data (pass 0), then what goes over them (pass 1). rebuild takes the extent of the
 * visible layers (getXAxis, getYAxis) and the range of their values, which the colour map takes unless its
 * range was set by hand; clear forgets them.
 */
public class ChartView
{
	protected final HoverTarget transform;
	protected final ColorMap colorMap;
	protected final ArrayList<LayerEntry> entries = new ArrayList<LayerEntry>();
	protected RangeAccumulator xAxis = new RangeAccumulator();
	protected RangeAccumulator yAxis = new RangeAccumulator();
	/** Colours of the lowest and highest values, taken into the colour map by refresh while active. */
	protected Color startColor, endColor;
	public boolean active;

	public ChartView(HoverTarget transform, ColorMap colorMap)
	{
		this.transform = transform;
		this.colorMap = colorMap;
	}

	public ArrayList<LayerEntry> getEntries()
	{
		return entries;
	}

	/** Forgets the extent of the layers. */
	public void clear()
	{
		xAxis = new RangeAccumulator();
		yAxis = new RangeAccumulator();
	}

	/** Takes the extent and the value range of the visible layers. */
	public void rebuild()
	{
		// Starting from empty ranges keeps layers since removed or hidden from widening the
		// extent.
		clear();
		RangeAccumulator values = new RangeAccumulator();
		for (LayerEntry entry : entries)
		{
			// A layer with no element, or no value at index 0, adds nothing to the extent or the
			// value range.
			if (entry.element == null || !entry.element.hasValue(0))
				continue;
			entry.element.copyRange(xAxis, yAxis, 0);
			entry.element.setRow(values, 0);
		}
		// With no values, the colour map keeps its earlier range instead of taking an empty one.
		if (values.hasValues())
			colorMap.setRange(values.getMinimum(), values.getMaximum());
	}

	public RangeAccumulator getXAxis()
	{
		return xAxis;
	}

	public RangeAccumulator getYAxis()
	{
		return yAxis;
	}

	public void setStartColor(int red, int green, int blue)
	{
		startColor = new Color(red, green, blue);
	}

	public void setEndColor(int red, int green, int blue)
	{
		endColor = new Color(red, green, blue);
	}

	/** While active, spreads the start and end colours (where set) over the colour map's steps. */
	public void refresh()
	{
		if (!active)
			return;
		// With a colour map of size 1, last is 0, so both colours go to step 0 and the end colour
		// wins.
		int last = colorMap.getSize() - 1;
		if (startColor != null)
			colorMap.setColor(0, startColor);
		if (endColor != null)
			colorMap.setColor(last, endColor);
		// With only one end colour set, the other end keeps its present colour.
		colorMap.interpolate(0, last);
	}

	/** The x and y values at the edges of the plot area, as the transform shows them now. */
	public double getStartX()
	{
		return transform.getMinX();
	}

	public double getEndX()
	{
		return transform.getMaxX();
	}

	public double getStartY()
	{
		return transform.getMinY();
	}

	public double getEndY()
	{
		return transform.getMaxY();
	}

	/** The layers drawn as the transform is now, on white. */
	public BufferedImage getImage()
	{
		// At least 1 by 1 pixel, since BufferedImage throws on a width or height of 0.
		BufferedImage image = new BufferedImage(Math.max(1, transform.getPixelWidth()), Math.max(1, transform.getPixelHeight()),
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try
		{
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			// Sorting a copy leaves the list's own order as it is. The sort is stable, so layers
			// of equal order draw in list order.
			ArrayList<LayerEntry> sorted = new ArrayList<LayerEntry>(entries);
			sorted.sort(Comparator.comparingInt(e -> e.order));
			PaintContext context = new PaintContext();
			context.graphics = g;
			context.transform = transform;
			context.colorMap = colorMap;
			// Every layer draws pass 0 before any draws pass 1, so a later layer's data never
			// covers what lies over the data.
			for (context.pass = 0; context.pass < 2; context.pass++)
				for (LayerEntry entry : sorted)
					if (entry.element != null && entry.element.hasValue(0))
						entry.element.setCell(context, 0);
		}
		finally
		{
			// Released even when a layer's drawing throws.
			g.dispose();
		}
		return image;
	}
}
