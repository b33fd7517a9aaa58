import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The static of a point is minus the time a wave takes straight down through each layer to the datum.
 */
public class TravelTimeCalculatorTest
{
	@Test
	public void staticIsMinusTheLayerTimesDownToTheDatum() throws Exception
	{
		AccountStore model = new AccountStore();
		model.layers.add(new NearSurfaceLayer(model, 0, "weathering", true));
		model.layers.add(new NearSurfaceLayer(model, 1, "bedrock", false));
		TravelTimeCalculator calculator = new TravelTimeCalculator(model);
		// The arrays are indexed by layer in the order the layers were added: weathering, then
		// bedrock.
		calculator.elevations[0] = 100.0;
		calculator.elevations[1] = 50.0;
		calculator.thicknesses[0] = 500.0;
		calculator.thicknesses[1] = 2000.0;

		// 50 m at 500 m/s and 50 m at 2000 m/s: 100 ms and 25 ms
		calculator.currentElevation = 100.0;
		// The argument 0.0 is the datum, so the times run down from 100 to 0, through 50 m of each
		// layer.
		assertEquals(-125.0f, calculator.computeTravelTime(0.0), 1e-3f);

		// a point already in the bedrock: 40 m at 2000 m/s
		calculator.currentElevation = 40.0;
		assertEquals(-20.0f, calculator.computeTravelTime(0.0), 1e-3f);
	}
}
