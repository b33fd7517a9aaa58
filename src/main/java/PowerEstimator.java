/**
 * Measures the power of a trace's samples, over windows of consecutive samples or sample by sample, and
 * works it into the samples (FilterEffect, SummaryPanel2), or gives its level (ThresholdPanel, SpectrumAligner).
 */
public class PowerEstimator
{
	/**
	 * The level of the samples: the largest root-mean-square amplitude over a window of consecutive samples.
	 * @param window the length of the window in samples (at least 1, at most the number of samples)
	 */
	public float estimate(float[] samples, int window)
	{
		int n = samples.length;
		if (n == 0)
			return 0;
		// Window 0 becomes 1, and a window longer than the trace becomes its length.
		window = Math.max(1, Math.min(window, n));
		double sum = 0;
		for (int i = 0; i < window; i++)
			sum += samples[i] * samples[i];
		double max = sum;
		for (int i = window; i < n; i++)
		{
			// A sliding sum adds the entering square and drops the leaving one, so each sample is
			// visited once.
			sum += samples[i] * samples[i] - samples[i - window] * samples[i - window];
			max = Math.max(max, sum);
		}
		// Rounding in the sliding sum can dip below 0, hence the max. Samples 3 and 4 with window
		// 2 give sqrt(25 / 2), about 3.54.
		return (float) Math.sqrt(Math.max(0, max) / window);
	}

	/**
	 * Works the power of the samples into them. The envelope is the root-mean-square amplitude over the window
	 * centred on each sample. Normalized, each sample is divided by its envelope plus a fraction of the largest
	 * envelope (an automatic gain); otherwise it is replaced by its envelope. Inverted, the result changes sign.
	 * @param fraction the share of the largest envelope added to each, which keeps quiet parts from blowing up
	 * @param window the length of the window in samples
	 */
	public void estimate(float[] samples, float fraction, int window, boolean normalize, boolean invert)
	{
		int n = samples.length;
		if (n == 0)
			return;
		// Windows are odd: window 4 gives half 2, covering i - 2 to i + 2; near the ends they
		// shrink and divide by their own length.
		int half = Math.max(0, window / 2);
		// The sum of squares over [from, to) is prefix[to] - prefix[from].
		double[] prefix = new double[n + 1];
		for (int i = 0; i < n; i++)
			prefix[i + 1] = prefix[i] + samples[i] * samples[i];
		float[] envelope = new float[n];
		float largest = 0;
		for (int i = 0; i < n; i++)
		{
			int from = Math.max(0, i - half);
			int to = Math.min(n, i + half + 1);
			envelope[i] = (float) Math.sqrt(Math.max(0, prefix[to] - prefix[from]) / (to - from));
			largest = Math.max(largest, envelope[i]);
		}
		// At least Float.MIN_NORMAL, so a silent trace divides 0 by a nonzero value and stays 0.
		float floor = Math.max(fraction * largest, Float.MIN_NORMAL);
		for (int i = 0; i < n; i++)
		{
			// Sample 2 with envelope 2, largest 4 and fraction 0.5 gives 2 / (2 + 2) = 0.5.
			float value = normalize ? samples[i] / (envelope[i] + floor) : envelope[i];
			samples[i] = invert ? -value : value;
		}
	}

	/** Replaces each sample by its power, the square of the sample. */
	public void process(float[] samples)
	{
		for (int i = 0; i < samples.length; i++)
			samples[i] = samples[i] * samples[i];
	}
}
