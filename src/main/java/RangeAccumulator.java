/**
 * The range (least and greatest value) of the values fed to it one by one; empty until the first value.
 */
public class RangeAccumulator
{
	protected boolean hasValues;
	protected double min;
	protected double max;

	/** Widens the range so that it holds the value; NaN is ignored. */
	public void include(double value)
	{
		if (Double.isNaN(value))
			return;
		// The first value sets both ends, so the 0 defaults never join the range: values 5 and 7
		// give 5 to 7, not 0 to 7.
		if (!hasValues)
		{
			min = value;
			max = value;
			hasValues = true;
			return;
		}
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	/** True once a value was included. */
	public boolean hasValues()
	{
		return hasValues;
	}

	/** The least value included; 0 while there is none. */
	public double getMinimum()
	{
		return min;
	}

	/** The greatest value included; 0 while there is none. */
	public double getMaximum()
	{
		return max;
	}

	/** Stretches the range about its middle by the factor: 2 doubles its width, 1 leaves it as it is. */
	public void scale(double factor)
	{
		// Example: 2 to 6 with factor 2 has middle 4 and half-width 4, giving 0 to 8. An empty
		// range stays 0 to 0.
		double middle = 0.5 * (min + max);
		double half = 0.5 * (max - min) * factor;
		min = middle - half;
		max = middle + half;
	}
}
