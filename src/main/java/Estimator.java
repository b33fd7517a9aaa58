/**
 * A response curve, e.g. of a filter over frequency: a subclass gives its value at a point (response).
 * SpectrumSmoother samples it (evaluate) into filter coefficients, anew after a parameter changed (isReady, reset).
 */
public abstract class Estimator
{
	/** Guard flags read by the curves and SpectrumSmoother; they keep their default values. */
	public static boolean flag;
	public static boolean trackChanges;

	/** Set when a parameter of the curve changed since it was last sampled. */
	protected boolean changed = true;

	/** The curve's value at x. */
	public abstract float response(float x);

	/** The curve's value at x, for sampling it. */
	public float evaluate(float x)
	{
		return response(x);
	}

	/** True when the curve changed since it was last sampled, so that it is to be sampled anew. */
	public boolean isReady()
	{
		return changed;
	}

	/** Marks the curve as sampled. */
	public void reset()
	{
		// isReady stays false from here until changed is set again.
		changed = false;
	}
}
