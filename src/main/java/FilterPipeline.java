/**
 * An automatic gain control for display (ComparePanel): each sample divided by the mean absolute amplitude of
 * its record within a window centred on it, the window's length (in the unit of the sample step, e.g. ms)
 * being the parameter. setInput makes the output, a copy of the dataset so balanced; the input stays as it was.
 */
public class FilterPipeline
{
	protected double window = 40;
	protected Dataset output;

	/** The window length. */
	public void setParameter(double window)
	{
		this.window = window;
	}

	public void setInput(Dataset input)
	{
		if (input == null)
		{
			output = null;
			return;
		}
		output = input.getSnapshot();
		float[] values = new float[0];
		for (int i = 0; i < output.size(); i++)
		{
			SampleBuffer samples = output.getRecord(i).getSamples();
			int n = samples.getLength();
			if (n == 0)
				continue;
			// The buffer is reused while records keep the same length.
			if (values.length != n)
				values = new float[n];
			samples.read(values);
			// Half the window in samples, at least 1; for example, window 40 and step 4 give 5, so
			// each window is 11 samples.
			int half = (int) Math.max(1, Math.round(window / 2 / Math.max(1e-6, samples.getStep())));
			// Prefix sums of the absolute values make each window's mean a single subtraction.
			double[] sums = new double[n + 1];
			for (int k = 0; k < n; k++)
				sums[k + 1] = sums[k] + Math.abs(values[k]);
			float[] balanced = new float[n];
			for (int k = 0; k < n; k++)
			{
				// Near the record's ends the window is cut off, and the mean is taken over fewer
				// samples.
				int a = Math.max(0, k - half), b = Math.min(n, k + half + 1);
				double mean = (sums[b] - sums[a]) / (b - a);
				// A window of all zeros gives 0 rather than dividing by zero.
				balanced[k] = mean > 0 ? (float) (values[k] / mean) : 0;
			}
			samples.write(balanced, n);
		}
	}

	/** The output (index 0); null for any other index, or before an input. */
	public Dataset getOutput(int index)
	{
		return index == 0 ? output : null;
	}
}
