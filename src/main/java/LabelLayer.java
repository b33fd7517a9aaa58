import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The labels over a ChartView's layers: ticks with their values along the left edge (y) and the top edge (x)
 * of the plot, about every 60 pixels at round values. Drawn over the data (pass 1) while enabled and visible.
 */
public class LabelLayer implements TableAccess
{
	public boolean enabled;
	public boolean visible;

	@Override
	public boolean hasValue(int mode)
	{
		return enabled && visible;
	}

	@Override
	public int indexOf(int mode)
	{
		return 0;
	}

	@Override
	public void copyRange(RangeAccumulator x, RangeAccumulator y, int mode)
	{
	}

	@Override
	public void setRow(RangeAccumulator range, int mode)
	{
	}

	@Override
	public void setCell(PaintContext context, int mode)
	{
		// Only pass 1 draws, so the labels go over the data drawn before.
		if (context.pass != 1)
			return;
		Graphics2D g = context.graphics;
		HoverTarget t = context.transform;
		g.setColor(Color.BLACK);
		FontMetrics fm = g.getFontMetrics();
		double step = tickStep(t.getMaxY() - t.getMinY(), t.getPixelHeight());
		// Starts at the first multiple of the step within the range.
		for (double v = Math.ceil(t.getMinY() / step) * step; v <= t.getMaxY(); v += step)
		{
			int py = (int) Math.round(t.toPixelY(v));
			g.drawLine(0, py, 5, py);
			g.drawString(format(v, step), 8, py + fm.getAscent() / 2);
		}
		step = tickStep(t.getMaxX() - t.getMinX(), t.getPixelWidth());
		for (double v = Math.ceil(t.getMinX() / step) * step; v <= t.getMaxX(); v += step)
		{
			int px = (int) Math.round(t.toPixelX(v));
			g.drawLine(px, 0, px, 5);
			g.drawString(format(v, step), px + 2, 5 + fm.getAscent());
		}
	}

	/** A round step (1, 2 or 5 times a power of ten) that puts ticks about 60 pixels apart. */
	protected static double tickStep(double span, int pixels)
	{
		// The span of values 60 pixels cover; fewer than 60 pixels count as 60. Span 1000 over 600
		// pixels gives 100.
		double raw = Math.abs(span) * 60 / Math.max(60, pixels);
		// A zero or NaN span gives 1, which keeps log10 finite.
		if (!(raw > 0))
			return 1;
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / power;
		// Raw 270: power 100, f 2.7, so the step is 200.
		return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * power;
	}

	protected static String format(double v, double step)
	{
		// Steps of 1 or more print whole numbers; finer steps print three significant digits.
		return step >= 1 ? Long.toString(Math.round(v)) : String.format("%.3g", v);
	}
}
