/**
 * Computes a Butterworth low-pass magnitude response; the setters clamp cut-off and order and set
 * the inherited changed flag only when the value really changes.
 */
public class ButterworthFilter extends Estimator
{
	// Cut-off frequency
	protected float cutoff = 35;
	// Filter order
	protected int order = 4;
	
	public ButterworthFilter()
	{
	}
	
	public void setCutoff(float value)
	{
		if (Math.abs(value - cutoff) < 0.01f)
			return;
		cutoff = value;
		if (cutoff <= 0.00001f)
			cutoff = 0.00001f;
		changed = true;
	}
	
	public void setOrder(int value)
	{
		if (value == order)
			return;
		order = value;
		if (order < 1)
			order = 1;
		changed = true;
	}
	
	@Override
	public float response(float freq)
	{
		// At freq equal to cutoff this gives sqrt(0.5), about 0.707, for any order.
		return (float)Math.sqrt(1.0 / (1.0 + (float)Math.pow(freq / cutoff, 2.0 * order)));
	}
}
