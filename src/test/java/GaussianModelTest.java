import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * GaussianModel: the fitted surface is the Gaussian-weighted mean of the points' values; near a lone point it is
 * that point's value, midway between two points of equal weight the mean of theirs, and the grid fit agrees.
 */
public class GaussianModelTest
{
	@Test
	public void surfaceIsGaussianWeightedMean() throws Exception
	{
		GaussianModel model = new GaussianModel();
		model.setPoints(new double[] { 0, 10000, 20000 }, new double[] { 0, 0, 0 }, new double[] { 1, 3, 8 });
		model.fitEnabled = true;
		model.fit(2000.0, 500.0, true);
		assertEquals(1, model.evaluate(0, 0), 1e-3);
		assertEquals(8, model.evaluate(20000, 0), 1e-3);
		// x 5000 lies midway between the points of values 1 and 3, so the mean is 2; the third
		// point is too far to count.
		assertEquals(2, model.evaluate(5000, 0), 1e-3);
		// With a width of 2000, x 4000 lies 4000 and 6000 from the first two points. That gives
		// weights exp(-4000²/(2·2000²)) = exp(-2) and exp(-4.5), while the third point's weight is
		// negligible.
		double w0 = Math.exp(-2), w1 = Math.exp(-4.5);
		assertEquals((1 * w0 + 3 * w1) / (w0 + w1), model.evaluate(4000, 0), 1e-3);
	}
}
