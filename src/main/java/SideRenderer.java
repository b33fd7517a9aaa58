import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a vertical axis into an image, as the strip left of a plot: the values run from min at the top to max
 * at the bottom, with ticks and numbers at the image's right edge and the title turned up along its left edge.
 * HeaderRenderer draws the horizontal axis by its own drawAxis, drawTick and drawTitle.
 */
public class SideRenderer
{
	public Color color = Color.BLACK;
	protected String title = "";

	public void setTitle(String title)
	{
		this.title = title == null ? "" : title;
	}

	public BufferedImage render(int width, int height, double min, double max)
	{
		// At least 1 by 1 pixel, since BufferedImage rejects a zero or negative size.
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics();
		// The last pixel column and row, so lines drawn there stay inside the image.
		int right = image.getWidth() - 1, bottom = image.getHeight() - 1;
		drawAxis(g, right, bottom);
		double range = max - min;
		// No ticks when the range is zero, NaN or infinite: the fraction below divides by it, and
		// the loop could not end.
		if (range != 0 && !Double.isNaN(range) && !Double.isInfinite(range))
		{
			double step = LayerEditSession.tickStep(Math.abs(range));
			// Starts at the first multiple of step at or above the lower end, so this also works
			// when min > max; e.g. min 0.3 and step 0.5 start at 0.5.
			for (double v = Math.ceil(Math.min(min, max) / step) * step; v <= Math.max(min, max); v += step)
				drawTick(g, fm, right, bottom, (v - min) / range, LayerEditSession.number(v, step));
		}
		if (!title.isEmpty())
			drawTitle(g, fm, right, bottom);
		g.dispose();
		return image;
	}

	/** The axis line, along the right edge. */
	protected void drawAxis(Graphics2D g, int right, int bottom)
	{
		g.drawLine(right, 0, right, bottom);
	}

	/** The tick at the fraction of the way from min to max (top to bottom), and its number left of it. */
	protected void drawTick(Graphics2D g, FontMetrics fm, int right, int bottom, double fraction, String text)
	{
		// Fraction 0 is the top (min) and 1 the bottom; e.g. 0.25 with bottom 99 gives y 25.
		int y = (int) Math.round(fraction * bottom);
		g.drawLine(right - 4, y, right, y);
		// Clamped so that the number stays wholly inside the image at the top and bottom ends.
		int baseline = Math.max(fm.getAscent(), Math.min(bottom - fm.getDescent(), y + fm.getAscent() / 2));
		g.drawString(text, right - 6 - fm.stringWidth(text), baseline);
	}

	/** The title, turned up and centred along the left edge. */
	protected void drawTitle(Graphics2D g, FontMetrics fm, int right, int bottom)
	{
		// Moves to the left edge, half the title's length below the middle; after the turn by -90
		// degrees the text runs upward and is centred.
		g.translate(fm.getAscent(), (bottom + fm.stringWidth(title)) / 2);
		g.rotate(-Math.PI / 2);
		g.drawString(title, 0, 0);
	}
}
