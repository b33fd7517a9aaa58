import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A named column of ints that grows as values are set past its end, and is written to and read from
 * a file as its length followed by its values.
 */
public class IntColumn
{
	protected final String name;
	protected int[] values = new int[0];
	protected int length;

	public IntColumn(String name)
	{
		this.name = name;
	}

	/** The value at the index; 0 where none was set. */
	public int get(int index)
	{
		if (index < 0 || index >= length)
			throw new IndexOutOfBoundsException("column " + name + " has no value " + index);
		return values[index];
	}

	/** Sets the value, lengthening the column to the index when it is shorter. */
	public void set(int index, int value)
	{
		if (index < 0)
			throw new IndexOutOfBoundsException("column " + name + " has no value " + index);
		if (index >= values.length)
			values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length + 16));
		values[index] = value;
		// Setting below the end keeps the length; indexes skipped by a far set read as 0.
		length = Math.max(length, index + 1);
	}

	public void write(RandomAccessFile file) throws IOException
	{
		file.writeInt(length);
		for (int i = 0; i < length; i++)
			file.writeInt(values[i]);
	}

	/** Replaces the values with those written by write. */
	public void read(RandomAccessFile file) throws IOException
	{
		int n = file.readInt();
		// A negative length cannot be a column, so it fails here and no array is made.
		if (n < 0)
			throw new IOException("column " + name + ": bad length " + n);
		// The array is exactly n long, so the next set past the end grows it.
		values = new int[n];
		for (int i = 0; i < n; i++)
			values[i] = file.readInt();
		length = n;
	}
}
