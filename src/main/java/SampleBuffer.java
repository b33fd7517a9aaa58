import java.util.Arrays;

/**
 * The samples of one record (a trace): the values, the time of the first one and the step between two of them.
 */
public class SampleBuffer
{
	/**
	 * The array may be longer than length; only its first length entries are samples.
	 */
	private float[] values = new float[0];
	private int length;
	private float step = 1;
	private float start;
	float horizontalScale = 1;

	/** The number of samples. */
	public int getLength()
	{
		return length;
	}

	/**
	 * Copies the samples into the array, as many as it holds; the rest of a longer array is set to 0.
	 */
	public void read(float[] target)
	{
		int n = Math.min(length, target.length);
		System.arraycopy(values, 0, target, 0, n);
		// Example: 3 samples read into an array of 5 give v0, v1, v2, 0, 0.
		Arrays.fill(target, n, target.length, 0);
	}

	/**
	 * Makes the first count values of the array the samples.
	 */
	public void write(float[] source, int count)
	{
		// Clamped to 0..source.length, so a negative or too large count does not throw.
		count = Math.max(0, Math.min(count, source.length));
		if (values.length < count)
			values = new float[count];
		System.arraycopy(source, 0, values, 0, count);
		length = count;
	}

	/** The time between two samples. */
	public float getStep()
	{
		return step;
	}

	public void setStep(float step)
	{
		this.step = step;
	}

	/** The time of the first sample. */
	public float getStart()
	{
		return start;
	}

	public void setStart(float start)
	{
		this.start = start;
	}

	/**
	 * The width the record takes across a display, in the unit of the horizontal axis (the step runs down the vertical one).
	 */
	public void setHorizontalScale(float scale)
	{
		horizontalScale = scale;
	}

	/** The largest absolute sample; 0 for no samples. */
	public float getMax()
	{
		float max = 0;
		for (int i = 0; i < length; i++)
			max = Math.max(max, Math.abs(values[i]));
		return max;
	}

	/**
	 * Writes the samples as 16-bit numbers, scaled so that the largest absolute one becomes 32767,
	 * as many as the array holds, and returns that largest absolute sample (the value 32767 stands for).
	 */
	public float quantize(short[] target)
	{
		float limit = getMax();
		int n = Math.min(length, target.length);
		for (int i = 0; i < n; i++)
			target[i] = limit > 0 ? (short) Math.round(values[i] * 32767.0 / limit) : 0;
		return limit;
	}
}
