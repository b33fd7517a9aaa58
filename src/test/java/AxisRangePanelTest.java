import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The range typed into the panel's fields becomes the colour map's manual range, and clearing empties it;
 * each change is passed to the panel's listener.
 */
public class AxisRangePanelTest
{
	/** Held here: the panel keeps its listener by a weak reference only. */
	private final int[] told = { 0 };
	/**
	 * Counts how often the panel calls its listener.
	 */
	private final RangeListener listener = p -> told[0]++;

	@Test
	public void typedRangeIsSetAndClearEmptiesIt() throws Exception
	{
		AxisRangePanel panel = new AxisRangePanel(listener);
		panel.minField.setText("2");
		panel.maxField.setText("8");
		// One action event on the min field applies both typed fields.
		panel.minField.postActionEvent();
		assertEquals(2.0, panel.getRange().getMin(), 1e-12);
		assertEquals(8.0, panel.getRange().getMax(), 1e-12);
		// Changing the range returned by getRange does not reach the panel: the max read next is
		// still 8.
		panel.getRange().setRange(0, 1);
		assertEquals(8.0, panel.getRange().getMax(), 1e-12);
		// Typing two fields and applying them gives a single call.
		assertEquals(1, told[0]);
		panel.clearButton.doClick();
		// After clearing, no value is mapped, not even 3, which lay inside the old range.
		assertFalse(panel.getRange().isMapped(3));
		assertEquals(2, told[0]);
	}
}
