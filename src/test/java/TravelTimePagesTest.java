import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start and mean pages of the travel-time wizard: each shows only the fields of the mode chosen and writes
 * that mode and its values into the calculation; tying the mean needs a result to tie to.
 */
public class TravelTimePagesTest
{
	private static TravelTimeCalculator calculator()
	{
		AccountStore model = new AccountStore();
		model.layers.add(new NearSurfaceLayer(model, 0, "weathering", true));
		model.layers.add(new NearSurfaceLayer(model, 1, "bedrock", false));
		return new TravelTimeCalculator(model);
	}

	@Test
	public void startPageWritesTheLayerBaseMode()
	{
		TravelTimeCalculator calculator = calculator();
		SmoothAction page = new SmoothAction(calculator);
		// Only one of the two layers is listed, and apply writes index 0 for it.
		assertEquals(1, page.layerBox.getItemCount());
		// Selecting by ordinal relies on the box listing the ElevationMode values in declaration
		// order.
		page.modeBox.setSelectedIndex(ElevationMode.LayerSurface.ordinal());
		page.limitsBox.setSelected(true);
		// The layer mode enables the layer-top field and disables the fixed elevation field.
		assertTrue(page.layerTopField.isEnabled());
		assertFalse(page.elevationField.isEnabled());
		page.layerTopField.setText("1500");
		page.apply();

		assertEquals(ElevationMode.LayerSurface, calculator.heightMode);
		assertTrue(calculator.hasLayerLimits);
		assertEquals(1500.0, calculator.layerTop, 1e-9);
		assertEquals(0, calculator.layerIndex);
	}

	@Test
	public void meanPageTiesOnlyToAResult()
	{
		TravelTimeCalculator calculator = calculator();
		SplineAction page = new SplineAction(calculator);
		page.modeBox.setSelectedItem(MeanMode.TieToAnother);
		// TieToAnother is refused because this fresh calculator has no result to tie to.
		assertFalse(page.isInputValid());
		page.modeBox.setSelectedItem(MeanMode.ZeroMean);
		assertTrue(page.isInputValid());
		page.apply();
		assertEquals(MeanMode.ZeroMean, calculator.meanMode);
	}
}
