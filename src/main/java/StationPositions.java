/**
 * The positions of the nodes of the project's network, its stations: the rows of a station table (columns x and y),
 * found by the node's key through the table's index. A node the table lacks, or a table without positions, is at
 * -9999, the program's mark for a missing value.
 */
public class StationPositions
{
	/** The position given for a node without one. */
	public static final double MISSING = -9999;

	protected final DataTable table;
	protected final Index index;
	protected int xColumn = -1;
	protected int yColumn = -1;

	/** The positions of the table's rows, keyed by the index; none when either is null. */
	public StationPositions(DataTable table, Index index) throws Exception
	{
		this.table = table;
		this.index = index;
		// Both columns must exist; otherwise they stay -1 and every node is MISSING.
		if (table != null && table.hasColumn("x") && table.hasColumn("y"))
		{
			xColumn = table.getColumnIndex("x");
			yColumn = table.getColumnIndex("y");
		}
	}

	public double getX(int node) throws Exception
	{
		return valueOf(node, xColumn);
	}

	public double getY(int node) throws Exception
	{
		return valueOf(node, yColumn);
	}

	protected double valueOf(int node, int column) throws Exception
	{
		// Column and index are checked before rowOf, so a null index or missing columns never
		// reach the table.
		int row = column < 0 || index == null ? -1 : index.rowOf(node);
		// A row below 0 means that the table lacks the node.
		return row < 0 ? MISSING : table.getDouble(row, column);
	}
}
