import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * What a plot layer or a tool paints with: the graphics, the transform between values and pixels, the colour
 * map for values, and the pass being painted (layers draw in the pass they belong to, e.g. 0 for the data and
 * 1 for overlays above it).
 */
public class PaintContext
{
	public Graphics2D graphics;
	public HoverTarget transform;
	public ColorMap colorMap;
	public int pass;
	/** The component painted on. */
	public JComponent view;
	/** What the painting comes from. */
	public PaintSource source;

	/** Draws the line between two points given as values. */
	public void drawLine(double x1, double y1, double x2, double y2)
	{
		// Each end is mapped through transform and rounded to the nearest pixel on its own, so
		// transform and graphics must be set before drawing.
		graphics.drawLine((int) Math.round(transform.toPixelX(x1)), (int) Math.round(transform.toPixelY(y1)),
				(int) Math.round(transform.toPixelX(x2)), (int) Math.round(transform.toPixelY(y2)));
	}
}
