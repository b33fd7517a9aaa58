import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A MemoryTable saved in a project folder and read back, and a column name the table does not have.
 */
public class MemoryTableTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedTableReadsBackTheSame() throws Exception
	{
		String project = temp.getRoot().getPath();
		DataTable table = MemoryTable.create(project, "wells");
		int name = table.addColumn("name", ColumnType.Text);
		int depth = table.addColumn("depth", ColumnType.Double);
		int count = table.addColumn("count", ColumnType.Int);
		int gain = table.addColumn("gain", ColumnType.Float);
		int live = table.addColumn("live", ColumnType.Bool);
		int code = table.addColumn("code", ColumnType.Short);
		for (int i = 0; i < 3; i++)
		{
			int row = table.addRow();
			table.setText(row, name, "well " + i);
			table.setDouble(row, depth, 1234.5678901 * (i + 1));
			table.setInt(row, count, 100000 + i);
			table.setFloat(row, gain, 0.1f * i);
			table.setBool(row, live, i != 1);
			table.setInt(row, code, -7 * i);
		}
		table.save(project);

		DataTable read = MemoryTable.create(project, "wells");
		assertEquals("wells", read.getName());
		assertEquals(Arrays.asList("name", "depth", "count", "gain", "live", "code"), read.getColumnNames());
		assertEquals(Arrays.asList(ColumnType.Text, ColumnType.Double, ColumnType.Int, ColumnType.Float, ColumnType.Bool, ColumnType.Short),
			Arrays.asList(read.getColumnType(0), read.getColumnType(1), read.getColumnType(2), read.getColumnType(3), read.getColumnType(4), read.getColumnType(5)));
		assertEquals(3, read.getRowCount());
		for (int row = 0; row < 3; row++)
		{
			assertEquals("well " + row, read.getText(row, name));
			assertEquals(1234.5678901 * (row + 1), read.getDouble(row, depth), 0);
			assertEquals(100000 + row, read.getInt(row, count));
			assertEquals(0.1f * row, read.getFloat(row, gain), 0f);
			assertEquals(row != 1, read.getBool(row, live));
			assertEquals(-7 * row, read.getInt(row, code));
		}
		// adding a column it already has gives that column back
		assertEquals(count, read.addColumn("count", ColumnType.Int));
		assertEquals(6, read.getColumnCount());
	}

	@Test
	public void unknownColumnNameIsAnErrorAndChangesNothing() throws Exception
	{
		DataTable table = new MemoryTable();
		table.addColumn("x", ColumnType.Double);
		table.addRow();
		assertFalse(table.hasColumn("y"));
		try
		{
			table.getColumnIndex("y");
			fail("no column y");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("y"));
		}
		assertEquals(1, table.getColumnCount());
		assertEquals(1, table.getRowCount());
	}
}
