import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a horizontal axis into an image, as the strip above a plot: the values run from min at the left to max
 * at the right, with ticks and numbers at the image's bottom edge and the label centred along its top edge.
 */
public class HeaderRenderer
{
	public Color color = Color.BLACK;
	protected String label = "";

	public void setLabel(String label)
	{
		this.label = label == null ? "" : label;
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
		g.drawLine(0, bottom, right, bottom);
		double range = max - min;
		if (range != 0 && !Double.isNaN(range) && !Double.isInfinite(range))
		{
			double step = LayerEditSession.tickStep(Math.abs(range));
			for (double v = Math.ceil(Math.min(min, max) / step) * step; v <= Math.max(min, max); v += step)
			{
				int x = (int) Math.round((v - min) / range * right);
				g.drawLine(x, bottom - 4, x, bottom);
				String text = LayerEditSession.number(v, step);
				int left = Math.max(0, Math.min(right - fm.stringWidth(text), x - fm.stringWidth(text) / 2));
				g.drawString(text, left, bottom - 6 - fm.getDescent());
			}
		}
		if (!label.isEmpty())
			g.drawString(label, (right - fm.stringWidth(label)) / 2, fm.getAscent());
		g.dispose();
		return image;
	}
}
