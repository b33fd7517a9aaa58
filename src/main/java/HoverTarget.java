import java.awt.Graphics2D;

/**
 * The transform of a plot between data values and pixels: a pixel's x is getScaleX() * x + getOffsetX(), and
 * the same for y. update() makes it from the component's size (resize), the margins around the plot area
 * and the x and y ranges, as the layer type says (see LayerType); with one scale for both axes (Basemap) the
 * ranges are widened around their middle so that the data fill the plot area.
 */
public class HoverTarget
{
	public static int stopEarly;

	protected int width = 1;
	protected int height = 1;
	protected int marginLeft;
	protected int marginTop;
	protected int marginRight;
	protected int marginBottom;
	protected LayerType layerType = LayerType.Normal;

	/** The ranges asked for, and those shown (widened for Basemap). */
	protected double minX = 0, maxX = 1, minY = 0, maxY = 1;
	protected double shownMinX = 0, shownMaxX = 1, shownMinY = 0, shownMaxY = 1;

	/**
	 * Until update() runs, y grows upward, as scaleY is negative.
	 */
	protected double scaleX = 1, offsetX, scaleY = -1, offsetY = 1;

	/** The size of the component in pixels. */
	public void resize(int width, int height)
	{
		// Sizes are kept at 1 pixel or more.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}

	/** The pixels between the component's edges and the plot area. */
	public void setMargins(int left, int top, int right, int bottom)
	{
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	public void setLayerType(LayerType type)
	{
		layerType = type;
	}

	public LayerType getLayerType()
	{
		return layerType;
	}

	public void setXRange(double min, double max)
	{
		minX = Math.min(min, max);
		maxX = Math.max(min, max);
	}

	public void setYRange(double min, double max)
	{
		minY = Math.min(min, max);
		maxY = Math.max(min, max);
	}

	/** Makes the scales and offsets from the size, the margins, the ranges and the layer type. */
	public void update()
	{
		double x0 = minX, x1 = maxX, y0 = minY, y1 = maxY;
		// An empty or NaN range is widened to one unit around its value, so the scale stays
		// finite.
		if (!(x1 - x0 > 0))
		{
			x0 -= 0.5;
			x1 += 0.5;
		}
		if (!(y1 - y0 > 0))
		{
			y0 -= 0.5;
			y1 += 0.5;
		}
		// Margins wider than the component would leave no plot area; its size is kept at 1 pixel
		// or more.
		double plotWidth = Math.max(1, getPlotWidth());
		double plotHeight = Math.max(1, getPlotHeight());
		double sx = plotWidth / (x1 - x0);
		double sy = plotHeight / (y1 - y0);
		if (layerType == LayerType.Basemap)
		{
			// Basemap: the smaller scale serves both axes and the other range widens around its
			// middle: a 400 by 200 plot for ranges 10 by 10 gives s = 20 and x shown over 20
			// units.
			double s = Math.min(sx, sy);
			double halfX = plotWidth / s / 2, halfY = plotHeight / s / 2;
			double midX = (x0 + x1) / 2, midY = (y0 + y1) / 2;
			x0 = midX - halfX;
			x1 = midX + halfX;
			y0 = midY - halfY;
			y1 = midY + halfY;
			sx = s;
			sy = s;
		}
		shownMinX = x0;
		shownMaxX = x1;
		shownMinY = y0;
		shownMaxY = y1;
		scaleX = sx;
		offsetX = marginLeft - x0 * sx;
		// Inverted puts the least y at the top; otherwise the greatest y is at the top and y grows
		// upward.
		if (layerType == LayerType.Inverted)
		{
			scaleY = sy;
			offsetY = marginTop - y0 * sy;
		}
		else
		{
			scaleY = -sy;
			offsetY = marginTop + y1 * sy;
		}
	}

	public double getScaleX()
	{
		return scaleX;
	}

	public double getOffsetX()
	{
		return offsetX;
	}

	public double getScaleY()
	{
		return scaleY;
	}

	public double getOffsetY()
	{
		return offsetY;
	}

	/** The x range shown, after update(). */
	public double getMinX()
	{
		return shownMinX;
	}

	public double getMaxX()
	{
		return shownMaxX;
	}

	/** The y range shown, after update(). */
	public double getMinY()
	{
		return shownMinY;
	}

	public double getMaxY()
	{
		return shownMaxY;
	}

	/** The pixel x of the plot area's left edge. */
	public double getLeft()
	{
		return marginLeft;
	}

	/** The pixel x of the plot area's right edge. */
	public double getRight()
	{
		return width - marginRight;
	}

	/** The pixel y of the plot area's top edge. */
	public double getTop()
	{
		return marginTop;
	}

	/** The pixel y of the plot area's bottom edge. */
	public double getBottom()
	{
		return height - marginBottom;
	}

	public double getPlotWidth()
	{
		return getRight() - getLeft();
	}

	public double getPlotHeight()
	{
		return getBottom() - getTop();
	}

	/** The width of the whole component in pixels. */
	public int getPixelWidth()
	{
		return width;
	}

	public int getPixelHeight()
	{
		return height;
	}

	public double toPixelX(double x)
	{
		return scaleX * x + offsetX;
	}

	public double toPixelY(double y)
	{
		return scaleY * y + offsetY;
	}

	/** The x value at the pixel column. */
	public double toWorldX(int pixel)
	{
		// The inverse of toPixelX, so it holds only for the scale and offset of the last update().
		return (pixel - offsetX) / scaleX;
	}

	public double toWorldY(int pixel)
	{
		return (pixel - offsetY) / scaleY;
	}

	/** Draws the rectangle between two corners given as values. */
	public void drawRect(Graphics2D g, double x1, double y1, double x2, double y2)
	{
		int px1 = (int) Math.round(toPixelX(x1)), px2 = (int) Math.round(toPixelX(x2));
		int py1 = (int) Math.round(toPixelY(y1)), py2 = (int) Math.round(toPixelY(y2));
		// The corners may come in any order; width and height are taken as absolute values.
		g.drawRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
	}
}
