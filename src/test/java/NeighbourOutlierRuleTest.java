import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * NeighbourOutlierRule run as its driver runs it: the fields of each row set, process per row, complete at the end.
 * A time far from its neighbours' weighted mean, or one without neighbours, is marked as missing (-9999).
 */
public class NeighbourOutlierRuleTest
{
	/** Runs the rule over the rows of the table's "time" column, each row with the same neighbours. */
	private static NeighbourOutlierRule run(DataTable table, NeighbourOutlierRule rule, float[] samples) throws Exception
	{
		rule.table = table;
		for (int row = 0; row < table.getRowCount(); row++)
		{
			rule.row = row;
			// Samples and weights are set again for every row, as the driver does; the weights are
			// 1, 1, 2, 1 each time.
			rule.samples = samples;
			rule.weights = new float[] { 1, 1, 2, 1 };
			rule.process();
		}
		// complete is called once, after the last row.
		rule.complete();
		return rule;
	}

	private static DataTable times(float... values) throws Exception
	{
		DataTable table = new MemoryTable();
		int col = table.addColumn("time", ColumnType.Float);
		for (float value : values)
			table.setFloat(table.addRow(), col, value);
		return table;
	}

	@Test
	public void marksTimesFarFromTheirNeighbours() throws Exception
	{
		DataTable table = times(101, 160, -9999, 99);
		NeighbourOutlierRule rule = new NeighbourOutlierRule(table, "time");
		rule.checkDeviation = true;
		// Leaving out the missing -9999, the weighted mean is (98 + 102 + 2 × 100) / 4 = 100: 101
		// and 99 stay, 160 is marked.
		run(table, rule, new float[] { 98, 102, 100, -9999 });
		assertEquals(101, table.getFloat(0, 0), 0);
		assertEquals(-9999, table.getFloat(1, 0), 0);
		assertEquals(-9999, table.getFloat(2, 0), 0);
		assertEquals(99, table.getFloat(3, 0), 0);
		assertEquals(1, rule.skipCount);
	}

	@Test
	public void marksTimesWithoutNeighboursOnlyWhenAsked() throws Exception
	{
		DataTable table = times(101, 160);
		// Every neighbour is missing; without disableOnLow the time 160 is left as it is.
		NeighbourOutlierRule rule = run(table, new NeighbourOutlierRule(table, "time"), new float[] { -9999, -9999 });
		assertEquals(160, table.getFloat(1, 0), 0);
		// The same rule is run again with disableOnLow set, so both rows without neighbours are
		// marked.
		rule.disableOnLow = true;
		run(table, rule, new float[] { -9999, -9999 });
		assertEquals(-9999, table.getFloat(0, 0), 0);
		assertEquals(-9999, table.getFloat(1, 0), 0);
		assertEquals(2, rule.skipCount);
	}
}
