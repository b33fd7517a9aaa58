import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A segment series keeps its records in key order, and splits the rows of its segments into groups: a row with
 * a group number (1 or more) starts a group, a row without one continues the group before it. (The column names
 * are blank in this build, so every value of a row comes from its one column.)
 */
public class SegmentSeriesTest
{
	private static DataTable table(int... values) throws Exception
	{
		MemoryTable table = new MemoryTable();
		int column = table.addColumn("", ColumnType.Int);
		for (int value : values)
			table.setInt(table.addRow(), column, value);
		return table;
	}

	@Test
	public void recordsComeInKeyOrder() throws Exception
	{
		SegmentSeries series = new SegmentSeries("series");
		series.loadRecords(table(5, 3, 9));
		// The least and greatest of the keys 5, 3 and 9.
		assertEquals(3, series.minKey);
		assertEquals(9, series.maxKey);
		assertEquals(3, series.matches.size());
		assertEquals(3, series.matches.get(0).key);
		// Records are sorted by key but keep the row they came from: key 3 was row 1.
		assertEquals(1, series.matches.get(0).index);
		assertEquals(5, series.matches.get(1).key);
		assertEquals(9, series.matches.get(2).key);
	}

	@Test
	public void rowsWithoutGroupNumberContinueTheGroup() throws Exception
	{
		SegmentSeries series = new SegmentSeries("series");
		// Rows 2, 0 and 3: group 2 starts at row 0 and row 1 continues it; row 2 starts group 3.
		series.loadSeries(table(2, 0, 3));
		assertEquals(2, series.segments.size());
		assertEquals(2, series.segments.get(0).thirdIndex);
		assertEquals(4, series.segments.get(0).entries.size());
		assertEquals(3, series.segments.get(1).thirdIndex);
		assertEquals(2, series.segments.get(1).entries.size());
	}
}
