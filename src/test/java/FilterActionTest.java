import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The datum panel of the travel-time calculation writes its mode and values into the calculation, each
 * held within its bounds.
 */
public class FilterActionTest
{
	@Test
	public void applyWritesTheDatumSettings() throws Exception
	{
		TravelTimeCalculator calculator = new TravelTimeCalculator(new AccountStore());
		FilterAction panel = new FilterAction(calculator);
		// Index 1 of the mode box selects the fixed-depth mode, as the first assertion checks.
		panel.depthModeBox.setSelectedIndex(1);
		panel.elevationField.setText("150");
		panel.offsetField.setText("-5");
		panel.sampleCountField.setText("2");
		panel.apply();

		assertEquals(DepthMode.FixedDepth, calculator.depthMode);
		assertEquals(150.0, calculator.fixedDepthValue, 1e-9);
		// The offset of -5 comes back as 0 and the count of 2 as 10, because values outside their
		// bounds are held at them.
		assertEquals(0.0, calculator.depthLimit, 1e-9);
		assertEquals(10.0, calculator.densityScale, 1e-9);
	}
}
