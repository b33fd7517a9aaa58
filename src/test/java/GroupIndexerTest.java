import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GroupIndexer gives the records of one group the id of the table row it makes for the group's first record.
 */
public class GroupIndexerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void recordsOfAGroupShareOneRow() throws Exception
	{
		DataTable table = MemoryTable.create(temp.getRoot().getPath(), "groups");
		GroupIndexer indexer = new GroupIndexer(table, true);
		// the group column is the one the indexer names its value column after, in a table of that name
		String group = table.getColumnName(indexer.valueColumn);
		Dataset data = new Dataset();
		int key = data.getSchema().addColumn(group, group, ColumnType.Int);
		// The groups are 5, 7, 5: the third record repeats the first's group, so only two rows are
		// made.
		for (int g : new int[] { 5, 7, 5 })
			data.newRecord().values().set(key, g);
		indexer.assignIds(data);
		assertEquals(2, table.getRowCount());
		int id = data.getSchema().indexOf(group, table.getColumnName(indexer.idColumn));
		// Record 2 takes the id of the row made for record 0, its group's first, and record 1
		// takes row 1's id, 7.
		assertEquals(5, data.getRecord(2).values().getInt(id));
		assertEquals(7, data.getRecord(1).values().getInt(id));
		assertEquals(7, table.getInt(1, indexer.idColumn));
	}
}
