import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The delay time of a head wave: each layer above the refractor adds thickness * sqrt(1/v^2 - 1/vr^2), in ms.
 */
public class RefractionLayerStackTest
{
	@Test
	public void delayAddsTheLayersAboveTheRefractor()
	{
		RefractionLayerStack layers = new RefractionLayerStack();
		layers.degree = 2;
		layers.knots[0] = 1000;
		layers.knots[1] = 2000;
		layers.knots[2] = 4000;
		layers.coefficients[0] = 100;
		layers.coefficients[1] = 200;
		// The refractor of layer 1 has velocity 2000 under one layer at 1000, thickness 100. The
		// factor 1000 gives milliseconds.
		assertEquals(1000 * 100 * Math.sqrt(1e-6 - 0.25e-6), layers.evaluate(1), 1e-9);
		// At layer 2 the refractor is 4000, and both layers above it add their share.
		double second = 1000 * (100 * Math.sqrt(1e-6 - 1 / 16e6) + 200 * Math.sqrt(0.25e-6 - 1 / 16e6));
		assertEquals(second, layers.evaluate(2), 1e-9);
	}
}
