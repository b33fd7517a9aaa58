import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

/**
 * The settings a data table carries: the polygon that selects part of it (its corner coordinates). Added to a
 * chart as a layer, it draws the polygon's outline.
 */
public class Settings extends PlotLayer
{
	public static int halt;
	public static int flag;
	public static int branchFlag;

	public double[] polygonX;
	public double[] polygonY;

	/** True when there is a polygon: at least three corners. */
	protected boolean hasPolygon()
	{
		// Counts only the shorter array's corners, so arrays of unequal length are never read past
		// their end.
		return polygonX != null && polygonY != null && Math.min(polygonX.length, polygonY.length) >= 3;
	}

	/** The extent of the polygon, or null when there is none. */
	@Override
	public double[] getExtent()
	{
		if (!hasPolygon())
			return null;
		// Order is minX, maxX, minY, maxY; each starts at the opposite limit so that the first
		// corner sets all four.
		double[] extent = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < Math.min(polygonX.length, polygonY.length); i++)
		{
			extent[0] = Math.min(extent[0], polygonX[i]);
			extent[1] = Math.max(extent[1], polygonX[i]);
			extent[2] = Math.min(extent[2], polygonY[i]);
			extent[3] = Math.max(extent[3], polygonY[i]);
		}
		return extent;
	}

	/** Draws the polygon's outline in the layer's colour. */
	@Override
	public void paint(Graphics2D g, HoverTarget view, Stroke stroke)
	{
		// Kept before the visibility check, so a hidden layer still holds the latest view.
		lastView = view;
		if (!visible || !hasPolygon())
			return;
		Path2D.Double outline = new Path2D.Double();
		for (int i = 0; i < Math.min(polygonX.length, polygonY.length); i++)
		{
			if (i == 0)
				outline.moveTo(view.toPixelX(polygonX[i]), view.toPixelY(polygonY[i]));
			else
				outline.lineTo(view.toPixelX(polygonX[i]), view.toPixelY(polygonY[i]));
		}
		// Adds the edge from the last corner back to the first.
		outline.closePath();
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(outline);
	}
}
