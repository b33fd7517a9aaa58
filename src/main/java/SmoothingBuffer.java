/**
 * Smooths a trace's samples with a running mean (FloatInputPanel): each sample becomes the mean of the samples
 * around it, over a window of the given length centred on it (shorter at the ends of the trace). It keeps the
 * running sums of the samples in a buffer of its own, which grows with the longest trace it was given.
 */
public class SmoothingBuffer
{
	/** sums[i] is the sum of the first i samples. */
	protected double[] sums;

	/** @param capacity the number of samples the buffer holds at first */
	public SmoothingBuffer(int capacity)
	{
		// One slot more than the samples, for the leading zero sum.
		sums = new double[Math.max(1, capacity) + 1];
	}

	/**
	 * Replaces the samples by their running mean.
	 * @param width the length of the window in samples, made odd (2 (width / 2) + 1) so that it is centred on the
	 *        sample; below 2 leaves the samples as they are
	 */
	public void smooth(float[] values, float width)
	{
		int n = values.length;
		// Width 5 and width 4 both give half 2, so the window is 5 samples in either case.
		int half = (int) (width / 2);
		if (half < 1 || n < 2)
			return;
		// Grows to the longest trace and never shrinks.
		if (sums.length < n + 1)
			sums = new double[n + 1];
		sums[0] = 0;
		for (int i = 0; i < n; i++)
			sums[i + 1] = sums[i] + values[i];
		for (int i = 0; i < n; i++)
		{
			// At the ends the window is cut off; e.g. i 0 with half 2 averages samples 0 to 2.
			int first = Math.max(0, i - half);
			int last = Math.min(n - 1, i + half);
			values[i] = (float) ((sums[last + 1] - sums[first]) / (last - first + 1));
		}
	}
}
