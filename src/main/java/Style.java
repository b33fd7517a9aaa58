/**
 * A trace as a drawn item (DrawableItem) holds it: a copy of its samples, the time of the first one and the step
 * between two, read at any time by linear interpolation (valueAt), 0 outside the trace. SpectrumAligner correlates
 * and stacks neighbouring traces through it.
 */
public class Style
{
	protected float[] samples;
	protected float start;
	protected float step = 1;

	/** True once it holds samples. */
	public boolean isReady()
	{
		return samples != null && samples.length > 0;
	}

	/** Takes a copy of the samples; start is the time of the first one, step the time between two (above 0). */
	public void setData(float[] samples, float start, float step)
	{
		// The array is cloned, so later writes by the caller do not change the trace.
		this.samples = samples.clone();
		this.start = start;
		// A step of 0 or below becomes 1, so valueAt never divides by zero.
		this.step = step > 0 ? step : 1;
	}

	/** The trace at the time, interpolated between the two samples around it; 0 before the first or after the last. */
	public float valueAt(float time)
	{
		if (!isReady())
			return 0;
		// With start 0 and step 2, time 3 gives position 1.5: halfway between samples 1 and 2.
		float position = (time - start) / step;
		if (position < 0 || position > samples.length - 1)
			return 0;
		int i = (int) position;
		// Exactly on the last sample there is no sample i + 1 to interpolate towards.
		if (i == samples.length - 1)
			return samples[i];
		float fraction = position - i;
		return samples[i] + fraction * (samples[i + 1] - samples[i]);
	}
}
