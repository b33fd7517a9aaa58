/*
 * Builds a RangeFilterPanel over a Metadata store preset with a table and column name. It drives
 * the panel's fields and actionPerformed, checks the store and the listener, then runs applyFilter
 * on a Dataset of offsets and reads back each record's included flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A range filter keeps, of the records, those whose value in its column lies within its range, once it is enabled;
 * what the user enters goes to the filter's store, and the filter's parent is told.
 */
public class RangeFilterPanelTest
{
	/**
	 * JUnit makes a new instance for each test, so each test starts with a fresh store.
	 */
	private final Metadata store = new Metadata();
	/**
	 * The listener passed to the panel sets this to the source it is told about.
	 */
	private Object told;

	private RangeFilterPanel filter()
	{
		store.put("table", ProjectConfig.GROUP);
		store.put("column", ProjectConfig.OFFSET);
		// The store is later read under "min" and "enabled", the keys named in these arguments.
		return new RangeFilterPanel("offsets", 0, store, (source, arg) -> told = source, "caption", "column", "table",
			"description", "integer", "min", "max", "enabled");
	}

	private static Dataset offsets(double... values)
	{
		Dataset data = new Dataset();
		// Registers the column under the same group and offset names the store was given.
		int column = data.getSchema().addColumn(ProjectConfig.GROUP, ProjectConfig.OFFSET, ColumnType.Double);
		for (double value : values)
			data.newRecord().values().set(column, value);
		return data;
	}

	@Test
	public void keepsTheRecordsWithinTheRangeEntered()
	{
		RangeFilterPanel panel = filter();
		panel.decimalRadio.setSelected(true);
		panel.enabledBox.setSelected(true);
		panel.minField.setText("10.5");
		panel.maxField.setText("20");
		// A null event is passed, so the fields are read and sent to the store and listener
		// without a real action.
		panel.actionPerformed(null);
		assertEquals(panel, told);
		assertEquals(10.5, store.getDouble("min", 0), 0);

		Dataset data = offsets(5, 10.5, 15.2, 20, 25);
		panel.applyFilter(data);
		boolean[] kept = new boolean[data.size()];
		for (int i = 0; i < kept.length; i++)
			kept[i] = data.getRecord(i).included;
		// 5 and 25 are dropped while 10.5 and 20 are kept, so both ends of the range count as
		// inside.
		assertEquals("[false, true, true, true, false]", java.util.Arrays.toString(kept));
	}

	@Test
	public void aDisabledFilterKeepsEveryRecord()
	{
		RangeFilterPanel panel = filter();
		panel.minField.setText("10");
		panel.maxField.setText("20");
		panel.actionPerformed(null);
		// The enabled box was never ticked, so the store holds false even though true is the
		// default asked for.
		assertFalse(store.get("enabled", true));

		Dataset data = offsets(5, 25);
		panel.applyFilter(data);
		// Even 5 and 25, outside 10..20, stay included.
		assertTrue(data.getRecord(0).included && data.getRecord(1).included);
	}
}
