/**
 * A stack of flat layers for refraction times: layer i (0 &lt;= i &lt; degree) is coefficients[i] thick and
 * carries the velocity knots[i]; knots[degree] is the velocity below the last layer. evaluate(k) gives the
 * delay time of the head wave along the top of layer k, in milliseconds for thicknesses in metres and
 * velocities in metres per second, so that a first arrival at offset x is 1000 x / knots[k] plus the delays of
 * its source and receiver.
 */
public class RefractionLayerStack
{
	/** The most layers a stack holds. */
	protected static final int CAPACITY = 8;

	/** The number of layers above the deepest refractor. */
	public int degree;

	/** The velocity of each layer, and below them the refractor's. */
	public double[] knots = new double[CAPACITY + 1];

	/** The thickness of each layer. */
	public double[] coefficients = new double[CAPACITY];

	/**
	 * The delay time of the head wave along the top of layer k (1 &lt;= k &lt;= degree): the sum, over the layers
	 * above it, of thickness times sqrt(1 / v^2 - 1 / vk^2). A layer as fast as the refractor or faster adds nothing.
	 */
	public double evaluate(int k)
	{
		// Refractor 0 has no layer above it, so k starts at 1.
		if (k < 1 || k > degree)
			throw new IllegalArgumentException("No refractor " + k + " in " + degree + " layers");
		double refractor = knots[k];
		double delay = 0;
		for (int i = 0; i < k; i++)
		{
			// Example: one layer 10 m thick at 500 m/s over 2000 m/s: 1/500^2 - 1/2000^2 =
			// 3.75e-6, whose root is 0.0019365; times 10 m gives 0.0194 s, or 19.4 ms.
			double slowness = 1.0 / (knots[i] * knots[i]) - 1.0 / (refractor * refractor);
			// Only positive terms are added, so sqrt never gets a negative number.
			if (slowness > 0)
				delay += coefficients[i] * Math.sqrt(slowness);
		}
		// Seconds to milliseconds.
		return 1000.0 * delay;
	}
}
