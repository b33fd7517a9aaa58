/**
 * The tally of one bin (a shot or receiver number, the key it is kept under) in a DataProcessor run: how many
 * of the records that fall in it count.
 */
public class BinEntry
{
	/** The records counted so far. */
	public int count;

	/**
	 * The owner and the key are not kept; only the count is.
	 */
	public BinEntry(DataProcessor owner, int key)
	{
	}

	/** Counts one more record. */
	public void increment()
	{
		count++;
	}
}
