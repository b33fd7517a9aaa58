import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The range holds the least and greatest value fed to it, and scale stretches it about its middle.
 */
public class RangeAccumulatorTest
{
	@Test
	public void rangeHoldsItsValuesAndScalesAboutItsMiddle()
	{
		RangeAccumulator range = new RangeAccumulator();
		assertFalse(range.hasValues());
		range.include(4);
		range.include(-2);
		range.include(1);
		// The values -2..4 have middle 1 and half-width 3. Scaling by 2 gives half-width 6, so the
		// range becomes -5..7.
		range.scale(2.0);
		assertEquals(-5.0, range.getMinimum(), 1e-12);
		assertEquals(7.0, range.getMaximum(), 1e-12);
	}
}
