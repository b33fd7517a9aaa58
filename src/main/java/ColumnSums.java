import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the stations of one kind from scanned trace records into a table. The table's name is the group
 * (the dataset's table) the stations' columns belong to, as in DataTable.loadFrom: the first of them is the
 * station's key, the others its values (e.g. its coordinates). A key seen first adds a row to the table; a later
 * record of the same key whose values differ from that row's is a conflict: it goes, key and values, to the
 * table of conflicts (table()), and total() counts the conflicts.
 */
public class ColumnSums
{
	protected final DataTable stations;
	protected final DataTable conflicts = new MemoryTable();
	/**
	 * Keyed by the key's double value. Boxed keys treat every NaN as equal and 0.0 as different
	 * from -0.0.
	 */
	protected final HashMap<Double, Integer> rowOfKey = new HashMap<Double, Integer>();
	protected int total;

	public ColumnSums(DataTable stations) throws Exception
	{
		this.stations = stations;
		// Named like the stations, so the conflicts belong to the same group.
		conflicts.setName(stations.getName());
	}

	/** The number of conflicts found so far. */
	public int total()
	{
		return total;
	}

	/** The conflicts: one row for each record that disagrees with its station's row. */
	public DataTable table()
	{
		return conflicts;
	}

	/** Adds the stations of the dataset's records, and their conflicts. */
	public void add(Dataset dataset) throws Exception
	{
		String group = stations.getName();
		ColumnMap schema = dataset.getSchema();
		ArrayList<Integer> from = new ArrayList<Integer>();
		ArrayList<Integer> to = new ArrayList<Integer>();
		ArrayList<Integer> toConflicts = new ArrayList<Integer>();
		// Columns are taken in schema order; the first one of the group is the key.
		for (int i = 0; i < schema.size(); i++)
		{
			ColumnDef def = schema.get(i);
			if (!def.group.equalsIgnoreCase(group))
				continue;
			from.add(def.index);
			to.add(stations.addColumn(def.name, def.type));
			toConflicts.add(conflicts.addColumn(def.name, def.type));
		}
		// A dataset with no columns of the group adds nothing.
		if (from.isEmpty())
			return;
		for (int r = 0; r < dataset.size(); r++)
		{
			Column values = dataset.getRecord(r).values();
			double key = values.getDouble(from.get(0));
			// The key map outlives each call, so stations from several datasets merge into one
			// table.
			Integer row = rowOfKey.get(key);
			if (row == null)
			{
				row = stations.addRow();
				rowOfKey.put(key, row);
				for (int c = 0; c < from.size(); c++)
					stations.setDouble(row, to.get(c), values.getDouble(from.get(c)));
				// The first record of a key defines its row and is never a conflict.
				continue;
			}
			boolean same = true;
			// Starts at 1 because the key already matched. Exact comparison: a NaN value always
			// differs.
			for (int c = 1; c < from.size() && same; c++)
				same = stations.getDouble(row, to.get(c)) == values.getDouble(from.get(c));
			if (same)
				continue;
			// Every disagreeing record adds a row, even a repeat of a conflict already seen.
			int conflict = conflicts.addRow();
			for (int c = 0; c < from.size(); c++)
				conflicts.setDouble(conflict, toConflicts.get(c), values.getDouble(from.get(c)));
			total++;
		}
	}
}
