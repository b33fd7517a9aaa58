import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JScrollBar;

import org.junit.Test;

/**
 * A LegendView shows the visible part of a range as its knob; when the user moves the knob, its handler is told
 * the part of the range now visible.
 */
public class LegendViewTest
{
	private final double[] told = { Double.NaN, Double.NaN };
	private final AdjustmentHandler handler = (source, orientation, min, max) -> {
		told[0] = min;
		told[1] = max;
	};

	@Test
	public void movingTheKnobTellsTheVisibleRange()
	{
		LegendView bar = new LegendView(JScrollBar.HORIZONTAL, handler);
		assertFalse(bar.isEnabled());
		// The view 20 to 40 of 0 to 100 maps 100 units per range unit: value 20 * 100 = 2000,
		// amount (40 - 20) * 100 = 2000; setting the range tells the handler nothing.
		bar.setRange(0, 100, 20, 40);
		assertTrue(bar.isEnabled());
		assertEquals(2000, bar.getValue());
		assertEquals(2000, bar.getVisibleAmount());
		assertTrue(Double.isNaN(told[0]));
		// Value 4000 puts the view at 40 to 40 + 20 = 60.
		bar.setValue(4000);
		assertEquals(40, told[0], 1e-9);
		assertEquals(60, told[1], 1e-9);
	}
}
