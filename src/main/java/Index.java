import java.util.HashMap;

/**
 * Finds the table row that holds a key: each key is put with its row, and rowOf gives that row back.
 */
public class Index
{
	private final HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();

	public void put(int key, int row)
	{
		// Putting a key again replaces its row, so rowOf gives the latest row put for it.
		rows.put(key, row);
	}

	public boolean contains(int key)
	{
		return rows.containsKey(key);
	}

	/**
	 * The row put for the key, or -1 when the key was never put.
	 */
	public int rowOf(int key)
	{
		Integer row = rows.get(key);
		return row == null ? -1 : row;
	}
}
