/**
 * A histogram bin: the range min to max of the samples' positions, the side it holds (1, or -1 for the
 * negative side of a two-sided histogram), and the rows of its samples.
 */
public class Bin
{
	/** The panel that shows the bin. */
	public final TaskRunPanel owner;

	public double min;
	public double max;
	public int side = 1;

	/** The number of samples in the bin, and their rows in the records' table (the first count of them). */
	public int count;
	/**
	 * Starts as an empty array, not null, so a bin with count 0 reads without a null check.
	 */
	public long[] samples = new long[0];

	public Bin(TaskRunPanel owner)
	{
		this.owner = owner;
	}
}
