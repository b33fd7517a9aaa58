import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Where a SortRunMerger merge writes its records: the file at path, through data, which holds the count
 * records that are not written yet.
 */
public class OutputWriter
{
	/** The merger this writer writes for. */
	protected final SortRunMerger owner;

	public String path = "";
	public RandomAccessFile file;
	public ByteBuffer data;
	public int count;

	/**
	 * Bound to one merger; path starts empty, file and data unset.
	 */
	public OutputWriter(SortRunMerger owner)
	{
		this.owner = owner;
	}
}
