import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A table holds as many entries as the capacity it was made with, and finds each of them by its key.
 */
public class SparseFloatTableTest
{
	@Test
	public void findsTheEntriesAddedUpToItsCapacity()
	{
		SparseFloatTable table = new SparseFloatTable(2);
		table.allocate();
		table.add(7, 1.5f);
		table.add(9, 2.5f);
		table.add(11, 3.5f);
		assertTrue(table.tryGetValue(9));
		assertEquals(2.5f, table.lastValue, 0f);
		assertFalse(table.tryGetValue(11));
	}
}
