import java.awt.Color;

/**
 * Colours for values: a table of steps (grey from black to white until set) spread over a range of values.
 * A manual range keeps the range the user set: setRange changes it only while the range is not manual, or
 * after clearValues has emptied it. Values are mapped once there is a range; those outside it get the colour
 * of the nearer end.
 */
public class ColorMap
{
	protected final Color[] colors;
	protected double min, max;
	protected boolean hasRange;
	protected boolean manualRange;

	public ColorMap(int steps)
	{
		// At least two steps, so the grey division by length - 1 is never by zero. For example, 3
		// steps give 0, 127 and 255.
		colors = new Color[Math.max(2, steps)];
		for (int i = 0; i < colors.length; i++)
		{
			int grey = 255 * i / (colors.length - 1);
			colors[i] = new Color(grey, grey, grey);
		}
	}

	/** The number of steps. */
	public int getSize()
	{
		return colors.length;
	}

	public void setColor(int step, Color color)
	{
		colors[step] = color;
	}

	/** Blends the colours of the steps between the two steps from the colour of the first to that of the second. */
	public void interpolate(int from, int to)
	{
		Color a = colors[from], b = colors[to];
		// Only the steps strictly between are changed; from >= to changes nothing.
		for (int i = from + 1; i < to; i++)
		{
			double t = (i - from) / (double) (to - from);
			colors[i] = new Color(blend(a.getRed(), b.getRed(), t), blend(a.getGreen(), b.getGreen(), t),
					blend(a.getBlue(), b.getBlue(), t), blend(a.getAlpha(), b.getAlpha(), t));
		}
	}

	protected static int blend(int a, int b, double t)
	{
		// Rounded, not truncated: 0 to 255 at t = 0.5 gives 128.
		return (int) Math.round(a + (b - a) * t);
	}

	public void setRange(double min, double max)
	{
		// A manual range that is set is kept; clearValues must come first to change it.
		if (manualRange && hasRange)
			return;
		// Ends given in either order are accepted.
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
		hasRange = true;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public void setManualRange(boolean manual)
	{
		manualRange = manual;
	}

	/** Empties the range: nothing is mapped until a range is set again. */
	public void clearValues()
	{
		hasRange = false;
		min = 0;
		max = 0;
	}

	/** True when the value gets a colour: there is a range and the value is a number. */
	public boolean isMapped(double value)
	{
		return hasRange && !Double.isNaN(value) && !Double.isInfinite(value);
	}

	/** The colour of the step the value falls in. */
	public Color getColor(double value)
	{
		// An empty range (min equal to max) maps every value to the middle step.
		double t = max > min ? (value - min) / (max - min) : 0.5;
		int step = (int) Math.round(t * (colors.length - 1));
		// Values outside the range clamp to the end steps.
		return colors[Math.max(0, Math.min(colors.length - 1, step))];
	}

	/**
	 * Spreads the scheme's colours (lowest value first) evenly over the steps, blending between them, and sets
	 * the range by hand (see setManualRange).
	 */
	public void configure(Color[] scheme, double min, double max)
	{
		int last = colors.length - 1;
		for (int i = 0; i < scheme.length; i++)
			colors[scheme.length == 1 ? 0 : i * last / (scheme.length - 1)] = scheme[i];
		for (int i = 0; i + 1 < scheme.length; i++)
			interpolate(i * last / (scheme.length - 1), (i + 1) * last / (scheme.length - 1));
		manualRange = true;
		// Cleared so the setRange below takes effect despite the manual range.
		hasRange = false;
		setRange(min, max);
	}
}
