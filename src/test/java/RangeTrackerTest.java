import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A range that overlaps one already kept (ends included) is refused; any other is kept from then on.
 */
public class RangeTrackerTest
{
	@Test
	public void overlappingRangesAreRefusedOthersKept()
	{
		RangeTracker tracker = new RangeTracker(new CursorView());
		tracker.add(1, 5);
		assertTrue(tracker.addIfNotOverlapping(5, 8));
		assertFalse(tracker.addIfNotOverlapping(6, 8));
		assertTrue(tracker.addIfNotOverlapping(7, 7));
		tracker.clear();
		assertFalse(tracker.addIfNotOverlapping(7, 7));
	}
}
