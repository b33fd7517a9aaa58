import java.util.Arrays;

/**
 * A list of row numbers (or other long values such as timestamps) by position: NearestSearch picks the rows of
 * the path table to copy, TimestampSeries keeps its timestamps. It grows as positions past its end are set;
 * a position never set reads 0.
 */
public class Selection
{
	private long[] values = new long[16];

	public void set(int index, long value)
	{
		if (index >= values.length)
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		values[index] = value;
	}

	/** The value at the position: what the caller set there, or 0. */
	public long get(int index)
	{
		// Reading past the end does not grow the array; a negative index throws.
		return index < values.length ? values[index] : 0;
	}
}
