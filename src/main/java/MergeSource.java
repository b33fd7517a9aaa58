import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One sorted file that a SortRunMerger merge reads: its records (each the merger's recordSize bytes) come a
 * chunk at a time into data; position is the record of the chunk next in line.
 */
public class MergeSource
{
	/** The merger this source reads for. */
	protected final SortRunMerger owner;

	public String path = "";
	public RandomAccessFile file;
	/** Records in the file, and how many of them have been read so far. */
	public int recordCount;
	public int readCount;
	/** Records in data now (0 once the file is used up), and the next of them. */
	public int loadedCount;
	public int position;
	public ByteBuffer data;

	public MergeSource(SortRunMerger owner)
	{
		this.owner = owner;
	}

	/**
	 * Reads the next chunk of the file's records, as many as data holds, and starts at its first one.
	 */
	public void loadNext() throws IOException
	{
		int size = owner.recordSize;
		// Records left, capped at what data holds, never negative. E.g. 1000 left, capacity 4096,
		// size 16: 256 records.
		loadedCount = Math.max(0, Math.min(recordCount - readCount, data.capacity() / size));
		position = 0;
		if (loadedCount == 0)
			return;
		// The file is opened for each chunk and closed after it.
		try (RandomAccessFile input = new RandomAccessFile(path, "r"))
		{
			// Multiplied as long, so the offset of a late record in a large file does not overflow
			// int.
			input.seek((long) readCount * size);
			input.readFully(data.array(), 0, loadedCount * size);
		}
		// Advanced only after a full read; a failed read leaves readCount as it was.
		readCount += loadedCount;
	}
}
