/**
 * Numeric helpers for drawing scales.
 */
public class MathUtil
{
	/**
	 * A round interval (1, 2 or 5 times a power of ten) that divides the range into count to 2.5 times
	 * count steps; 1 for an empty or unbounded range.
	 */
	public static double tickInterval(double range, int count)
	{
		// A NaN range fails range > 0 and also gives 1.
		if (!(range > 0) || Double.isInfinite(range) || count < 1)
			return 1;
		// With range 37 and count 5, 37 / 5 = 7.4 gives step 1. 37 / 1 exceeds 25, so the interval
		// is 5, about 7 steps.
		double step = Math.pow(10, Math.floor(Math.log10(range / count)));
		if (range / step > 5 * count)
			return step * 5;
		if (range / step > 2 * count)
			return step * 2;
		return step;
	}
}
