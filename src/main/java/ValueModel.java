/**
 * A 3-D model of a value (e.g. velocity) under the map: at each of its control points (x, y) a function of
 * depth or time z, given at increasing z and linear between them (the end values beyond). Between the control
 * points the functions are weighted by inverse squared distance. A transect samples it along its line
 * (Transect.buildSampleMatrix), a tile cache takes whole functions at a time (configure, then generate:
 * CachedTileSource).
 */
public class ValueModel
{
	protected final double[] pointX;
	protected final double[] pointY;
	/**
	 * depths[i] and values[i] are expected to have the same length, depths increasing.
	 */
	protected final float[][] depths;
	protected final float[][] values;

	/** The sampling of the functions generate gives: first z, step and number of samples. */
	protected float offset = 0;
	protected float scale = 1;
	protected int detail = 1;

	/**
	 * @param x the places of the control points, and y
	 * @param z for each control point its depths (or times), increasing
	 * @param v for each control point the values at its depths
	 */
	public ValueModel(double[] x, double[] y, float[][] z, float[][] v)
	{
		pointX = x;
		pointY = y;
		depths = z;
		values = v;
	}

	/** The number of control points. */
	public int getCount()
	{
		return pointX.length;
	}

	/** The value at the place and depth. */
	public double valueAt(double x, double y, double z)
	{
		double sum = 0, weights = 0;
		for (int i = 0; i < pointX.length; i++)
		{
			double dx = x - pointX[i], dy = y - pointY[i];
			double d2 = dx * dx + dy * dy;
			double v = functionAt(i, z);
			// At a control point (closer than 1e-6) its own function is returned, and no division
			// by a near-zero distance happens.
			if (d2 < 1e-12)
				return v;
			sum += v / d2;
			// Points at distance 1 and 2 with values 10 and 40 weigh 1 and 0.25: (10 + 10) / 1.25
			// = 16.
			weights += 1 / d2;
		}
		// With no control points the value is 0.
		return weights > 0 ? sum / weights : 0;
	}

	/** The value of control point i's function at z. */
	protected double functionAt(int i, double z)
	{
		float[] zs = depths[i], vs = values[i];
		if (zs.length == 0)
			return 0;
		if (z <= zs[0])
			return vs[0];
		for (int k = 1; k < zs.length; k++)
			if (z <= zs[k])
				return vs[k - 1] + (vs[k] - vs[k - 1]) * (z - zs[k - 1]) / (zs[k] - zs[k - 1]);
		return vs[zs.length - 1];
	}

	/**
	 * The mean of the value from depth 0 down to z at the place (for velocities against time: the average
	 * velocity down to that time); the value at 0 when z is 0 or less.
	 */
	public double getDistance(double x, double y, double z)
	{
		if (z <= 0)
			return valueAt(x, y, 0);
		// Midpoint rule over 100 equal steps: for z = 2 the samples lie at 0.01, 0.03, ... 1.99.
		int n = 100;
		double sum = 0;
		for (int k = 0; k < n; k++)
			sum += valueAt(x, y, (k + 0.5) * z / n);
		return sum / n;
	}

	/** Sets the sampling of generate: the first depth, the step between samples and their number. */
	public void configure(float offset, float scale, int detail)
	{
		this.offset = offset;
		this.scale = scale;
		// At least one sample, so generate never returns an empty array.
		this.detail = Math.max(1, detail);
	}

	/** The function at the place, sampled as configure set. */
	public float[] generate(double x, double y)
	{
		float[] result = new float[detail];
		for (int k = 0; k < detail; k++)
			result[k] = (float) valueAt(x, y, offset + k * scale);
		return result;
	}
}
