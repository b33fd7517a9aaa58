import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws a horizontal axis into an image, as the strip above a plot: the values run from min at the left to max
 * at the right, with ticks and numbers at the image's bottom edge and the label centred along its top edge.
 */
public class HeaderRenderer extends SideRenderer
{
	public void setLabel(String label)
	{
		// A null label is stored as empty, so drawTitle always has a string to draw.
		this.title = label == null ? "" : label;
	}

	/** The axis line, along the bottom edge. */
	@Override
	protected void drawAxis(Graphics2D g, int right, int bottom)
	{
		g.drawLine(0, bottom, right, bottom);
	}

	/** The tick at the fraction of the way from min to max (left to right), and its number above it. */
	@Override
	protected void drawTick(Graphics2D g, FontMetrics fm, int right, int bottom, double fraction, String text)
	{
		int x = (int) Math.round(fraction * right);
		g.drawLine(x, bottom - 4, x, bottom);
		// Each number is centred on its tick but kept inside the image; a number wider than the
		// image starts at 0.
		int left = Math.max(0, Math.min(right - fm.stringWidth(text), x - fm.stringWidth(text) / 2));
		// The baseline sits 6 pixels above the bottom, so the descent stays clear of the 4-pixel
		// tick.
		g.drawString(text, left, bottom - 6 - fm.getDescent());
	}

	/** The label, centred along the top edge. */
	@Override
	protected void drawTitle(Graphics2D g, FontMetrics fm, int right, int bottom)
	{
		g.drawString(title, (right - fm.stringWidth(title)) / 2, fm.getAscent());
	}
}
