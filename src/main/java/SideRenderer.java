import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a vertical axis into an image, as the strip left of a plot: the values run from min at the top to max
 * at the bottom, with ticks and numbers at the image's right edge and the title turned up along its left edge.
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
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics();
		int right = image.getWidth() - 1, bottom = image.getHeight() - 1;
		g.drawLine(right, 0, right, bottom);
		double range = max - min;
		if (range != 0 && !Double.isNaN(range) && !Double.isInfinite(range))
		{
			double step = LayerEditSession.tickStep(Math.abs(range));
			for (double v = Math.ceil(Math.min(min, max) / step) * step; v <= Math.max(min, max); v += step)
			{
				int y = (int) Math.round((v - min) / range * bottom);
				g.drawLine(right - 4, y, right, y);
				String text = LayerEditSession.number(v, step);
				int baseline = Math.max(fm.getAscent(), Math.min(bottom - fm.getDescent(), y + fm.getAscent() / 2));
				g.drawString(text, right - 6 - fm.stringWidth(text), baseline);
			}
		}
		if (!title.isEmpty())
		{
			g.translate(fm.getAscent(), (bottom + fm.stringWidth(title)) / 2);
			g.rotate(-Math.PI / 2);
			g.drawString(title, 0, 0);
		}
		g.dispose();
		return image;
	}
}
