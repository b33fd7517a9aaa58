/*
 * Checks MemoryTable and the DataTable logic it inherits. A table of every column type is saved
 * into a project folder and read back by name. The tests also cover a lookup of an unknown column,
 * CSV output of all rows or a depth range, and saving into a folder that does not exist. Other
 * tests pick the nearest row by position, append another table's rows and columns, and load a
 * table from a Dataset. Each test builds its tables in memory; only the save, read-back and CSV
 * tests touch the temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A MemoryTable saved in a project folder and read back, and a column name the table does not have;
 * DataTable's own logic through it: CSV files, nearest-row selection, appending another table.
 */
public class MemoryTableTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedTableReadsBackTheSame() throws Exception
	{
		// The temporary root serves as the project folder: the table is saved there and read back
		// from there by name.
		String project = temp.getRoot().getPath();
		// The later create call in this test reads the saved file. Here, before any save, the
		// table starts with no columns, so the indexes returned below are 0 to 5.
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
			// The values test precision: a double with many digits, an int beyond the short range,
			// float fractions, mixed booleans, and negative values in the Short column.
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
			// The tolerance is 0, so the double must read back exactly.
			assertEquals(1234.5678901 * (row + 1), read.getDouble(row, depth), 0);
			assertEquals(100000 + row, read.getInt(row, count));
			assertEquals(0.1f * row, read.getFloat(row, gain), 0f);
			assertEquals(row != 1, read.getBool(row, live));
			assertEquals(-7 * row, read.getInt(row, code));
		}
		// adding a column it already has gives that column back
		assertEquals(count, read.addColumn("count", ColumnType.Int));
		// The repeated addColumn added nothing; the table still has six columns.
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
			// An unknown name makes getColumnIndex throw rather than return an index, and
			// hasColumn above answers the same question without throwing.
			table.getColumnIndex("y");
			fail("no column y");
		}
		catch (Exception expected)
		{
			// The message names the missing column.
			assertTrue(expected.getMessage().contains("y"));
		}
		// The failed lookup added no column and removed no row.
		assertEquals(1, table.getColumnCount());
		assertEquals(1, table.getRowCount());
	}

	/** A CSV file: the column names, then a line per row, all rows or those in range (the separator is a blanked string). */
	@Test
	public void csvHoldsEveryRowOrThoseInTheRange() throws Exception
	{
		DataTable table = new MemoryTable();
		int name = table.addColumn("name", ColumnType.Text);
		int depth = table.addColumn("depth", ColumnType.Double);
		double[] depths = { 1, 2, 3, 4.5 };
		for (int i = 0; i < depths.length; i++)
		{
			int row = table.addRow();
			table.setText(row, name, "w" + i);
			table.setDouble(row, depth, depths[i]);
		}
		File all = new File(temp.getRoot(), "all.csv");
		table.saveCsv(all.getPath());
		List<String> lines = Files.readAllLines(all.toPath());
		// One line of column names plus one line per row: 1 + 4.
		assertEquals(5, lines.size());
		assertLine("name", "depth", lines.get(0));
		for (int row = 0; row < 4; row++)
			assertLine("w" + row, table.getText(row, depth), lines.get(row + 1));

		File some = new File(temp.getRoot(), "some.csv");
		// Rows with depth from 2 to 3 are kept, ends included. Depths 2 and 3 are written and 1
		// and 4.5 are not, so the file has the names line plus two.
		table.writeFilteredCsv(some.getPath(), "depth", 2, 3);
		lines = Files.readAllLines(some.toPath());
		assertEquals(3, lines.size());
		assertLine("w1", "2.0", lines.get(1));
		assertLine("w2", "3.0", lines.get(2));

		// a column the table does not have: the error is logged and no file is written
		File none = new File(temp.getRoot(), "none.csv");
		table.writeFilteredCsv(none.getPath(), "height", 2, 3);
		assertFalse(none.exists());
	}

	private static void assertLine(String first, String last, String line)
	{
		// Only the first and last fields are checked, so the check does not split the line at all.
		assertTrue(line, line.startsWith(first) && line.endsWith(last));
	}

	@Test
	public void saveNamedIntoAMissingFolderThrows() throws Exception
	{
		DataTable table = new MemoryTable();
		table.setName("wells");
		table.addColumn("depth", ColumnType.Double);
		// (in this build the XML's element names are blanked strings, so no save gets as far as writing)
		try
		{
			// A path ending in the separator, inside a folder that does not exist.
			table.saveNamed(new File(temp.getRoot(), "missing").getPath() + File.separator);
			fail("the file cannot be written");
		}
		catch (Exception expected)
		{
		}
	}

	/** The x and y column names are blanked strings in this build, so both read the column named "". */
	@Test
	public void selectsTheNearestRow() throws Exception
	{
		DataTable table = new MemoryTable();
		table.setName("shots");
		try
		{
			// Called before any column exists, selectNearest throws.
			table.selectNearest(0, 0);
			fail("no position columns");
		}
		catch (Exception expected)
		{
		}
		int position = table.addColumn("", ColumnType.Double);
		int key = table.addColumn("shots", ColumnType.Int);
		for (int i = 0; i < 3; i++)
		{
			int row = table.addRow();
			// Row i sits at 10 * i, so the rows are at 0, 10 and 20 on both axes.
			table.setDouble(row, position, 10 * i);
			table.setInt(row, key, 100 + i);
		}
		// (9, 9) is nearest to row 1 at 10, so its key 101 becomes the selected value, and
		// selectionChanged reports the change.
		assertTrue(table.selectNearest(9, 9));
		assertEquals(1, table.selectedIndex);
		assertEquals(101, table.selectedValue);
		assertTrue(table.selectionChanged);
		// (11, 11) is again nearest to row 1, so the selection stays and selectionChanged is
		// false.
		table.selectNearest(11, 11);
		assertFalse(table.selectionChanged);
		// locateNearest finds row 2, key 102, for (30, 30) in its own fields; selectedIndex still
		// holds 1.
		assertTrue(table.locateNearest(30, 30));
		assertEquals(2, table.nearestIndex);
		assertEquals(102, table.nearestValue);
		assertEquals(1, table.selectedIndex);
	}

	@Test
	public void appendFromAddsRowsAndMissingColumns() throws Exception
	{
		DataTable target = new MemoryTable();
		int count = target.addColumn("count", ColumnType.Int);
		target.setInt(target.addRow(), count, 1);
		DataTable source = new MemoryTable();
		source.addColumn("name", ColumnType.Text);
		source.addColumn("count", ColumnType.Int);
		for (int i = 0; i < 2; i++)
		{
			int row = source.addRow();
			source.setText(row, 0, "s" + i);
			source.setInt(row, 1, 10 + i);
		}
		// The result is 1 here, matching the one column, name, that the target lacked.
		assertEquals(1, target.appendFrom(source));
		// The added column goes after the target's own columns.
		assertEquals(Arrays.asList("count", "name"), target.getColumnNames());
		assertEquals(3, target.getRowCount());
		assertEquals(1, target.getInt(0, count));
		// The source's rows are appended after the target's one row and matched by column name, so
		// their count values land in the target's count column: row 2 gets 11.
		assertEquals(11, target.getInt(2, count));
		// The target's old row reads an empty text in the added column.
		assertEquals("", target.getText(0, 1));
		assertEquals("s1", target.getText(2, 1));
	}

	@Test
	public void loadFromSkipsAColumnTheDatasetLacks() throws Exception
	{
		Dataset dataset = new Dataset();
		// The dataset's schema holds only depth under the table name wells.
		int depth = dataset.getSchema().addColumn("wells", "depth", ColumnType.Double);
		dataset.newRecord().values().set(depth, 12.5);
		DataTable table = new MemoryTable();
		table.setName("wells");
		table.addColumn("name", ColumnType.Double);
		table.addColumn("depth", ColumnType.Double);
		// The table's name column has no match in the dataset and is skipped; depth, column 1,
		// takes 12.5.
		table.loadFrom(dataset);
		assertEquals(1, table.getRowCount());
		assertEquals(12.5, table.getDouble(0, 1), 0);
	}
}
