/**
 * Weighted statistics of the samples near an item, taken from its primary and its secondary side together:
 * how many samples count (a value, not the -9999 marker, and a weight above 0), their weighted mean (center)
 * and their weighted standard deviation. A value further from the center than tolerance() stands out.
 */
public class SampleStats
{
	/** Values below this mark a missing value (the tables keep -9999 there). */
	public static final float NO_VALUE_LIMIT = -200.0F;

	/** How many standard deviations a value may lie from the center. */
	public double factor = 3.0;

	/** The number of samples that count, and how many of them came from each side. */
	public int count;
	public int primaryCount;
	public int secondaryCount;

	/** Set when no sample of the primary side, or of the secondary side, counts. */
	public boolean primaryFlag;
	public boolean secondaryFlag;

	public double center;
	public double deviation;

	/**
	 * Takes the statistics of the samples of both sides; the i-th sample of either side has the weight weights[i].
	 * A side that is null has no samples.
	 */
	public void compute(float[] primary, float[] secondary, float[] weights)
	{
		double total = 0;
		double sum = 0;
		double squares = 0;
		primaryCount = 0;
		secondaryCount = 0;
		for (int side = 0; side < 2; side++)
		{
			float[] values = side == 0 ? primary : secondary;
			// Values and weights are paired by index up to the shorter array; a null array gives
			// that side no samples.
			for (int i = 0; values != null && weights != null && i < values.length && i < weights.length; i++)
			{
				// The -9999 marker lies below the limit and is skipped, as is any sample with a
				// weight of 0 or less.
				if (values[i] < NO_VALUE_LIMIT || weights[i] <= 0)
					continue;
				total += weights[i];
				sum += weights[i] * values[i];
				squares += weights[i] * values[i] * values[i];
				if (side == 0)
					primaryCount++;
				else
					secondaryCount++;
			}
		}
		count = primaryCount + secondaryCount;
		primaryFlag = primaryCount == 0;
		secondaryFlag = secondaryCount == 0;
		// With no samples, center and deviation are 0, so tolerance() is 0 as well.
		center = count > 0 ? sum / total : 0;
		// The variance is the mean of the squares minus the squared mean; rounding can push it
		// just below 0, so it is clamped there. Example: values 1 and 3, both with weight 1, give
		// center 2 and deviation 1.
		deviation = count > 0 ? Math.sqrt(Math.max(0, squares / total - center * center)) : 0;
	}

	/** How far a value may lie from the center: factor standard deviations. */
	public double tolerance()
	{
		return factor * deviation;
	}
}
