import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An entry of the key index that SortRunMerger writes: one key (its left and right value) and where the
 * records of that key lie in the sorted file, the first of them (start) and how many there are (count).
 */
public class KeyIndexEntry
{
	public final int left;
	public final int right;
	public int start;
	public int count;

	public KeyIndexEntry(int left, int right)
	{
		this.left = left;
		this.right = right;
	}

	/**
	 * Writes the entry to the index file: left, right, start and count, four ints.
	 */
	public void write(RandomAccessFile output) throws IOException
	{
		// Four ints, 16 bytes per entry; this order is the layout of an entry in the file.
		output.writeInt(left);
		output.writeInt(right);
		output.writeInt(start);
		output.writeInt(count);
	}
}
