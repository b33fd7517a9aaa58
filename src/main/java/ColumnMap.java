import java.util.ArrayList;

/**
 * The columns of a dataset's records. A dataset joins the values of several tables, so a column is named by its
 * table (group) and its own name; both are matched without regard to case. Each column has a fixed place in every record.
 */
public class ColumnMap
{
	private final ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();

	/**
	 * The place of the column, added with the given kind when the map does not have it yet.
	 */
	public int addColumn(String table, String column, ColumnType type)
	{
		// An existing column keeps its first kind; the kind given is then ignored.
		int index = indexOf(table, column);
		if (index >= 0)
			return index;
		// The new place equals its position in the list, which get and getType rely on.
		columns.add(new ColumnDef(table, column, columns.size(), type));
		return columns.size() - 1;
	}

	public boolean hasColumn(String table, String column)
	{
		return indexOf(table, column) >= 0;
	}

	/**
	 * The place of the column, or -1 when the map does not have it.
	 */
	public int indexOf(String table, String column)
	{
		for (ColumnDef def : columns)
		{
			// First match wins; the search is linear in the number of columns.
			if (def.group.equalsIgnoreCase(table) && def.name.equalsIgnoreCase(column))
				return def.index;
		}
		return -1;
	}

	/**
	 * The kind of the column, or null when the map does not have it.
	 */
	public ColumnType getType(String table, String column)
	{
		int index = indexOf(table, column);
		return index < 0 ? null : columns.get(index).type;
	}

	public int size()
	{
		return columns.size();
	}

	public ColumnDef get(int index)
	{
		return columns.get(index);
	}

	/** Forgets the columns of the table (group); the ones after them move up. Returns the places they had, ascending. */
	public int[] removeGroup(String table)
	{
		ArrayList<ColumnDef> kept = new ArrayList<ColumnDef>();
		// Sized for the worst case and trimmed at the end.
		int[] removed = new int[columns.size()];
		int n = 0;
		for (ColumnDef def : columns)
		{
			if (def.group.equalsIgnoreCase(table))
				removed[n++] = def.index;
			else
				kept.add(new ColumnDef(def.group, def.name, kept.size(), def.type));
		}
		columns.clear();
		columns.addAll(kept);
		return java.util.Arrays.copyOf(removed, n);
	}

	/** Forgets every column. */
	public void reset()
	{
		columns.clear();
	}

	/** Makes this map hold the same columns as the other one. */
	void copyFrom(ColumnMap other)
	{
		columns.clear();
		// The definitions are shared with the other map; their fields are final.
		columns.addAll(other.columns);
	}
}
