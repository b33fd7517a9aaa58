import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * A sorted run of a SortRunMerger: the first count of the merger's key records (its buffers), sorted by their
 * keys, left value then right value (as PointComparator orders them), and written one after the other, each
 * recordSize bytes, to the run's file: the merger's tempPrefix, then the name, then the run's number.
 */
public class RunInfo
{
	public final String path;

	public RunInfo(SortRunMerger owner, String name, int order, int count) throws IOException
	{
		this.path = owner.tempPrefix + name + order;
		// subList is a view, so the sort reorders the first count of the merger's own buffers in
		// place.
		List<SampleBlock> records = owner.buffers.subList(0, count);
		records.sort(new PointComparator());

		// The merger's read buffer holds as many records as it has buffers; it is not in use while runs are made.
		int bytes = count * owner.recordSize;
		ByteBuffer output = owner.readBuffer;
		// The read buffer is reused when it is big enough, otherwise a new one is made. Example:
		// 1000 records of 32 bytes need 32000 bytes.
		if (output == null || output.capacity() < bytes)
			output = ByteBuffer.allocate(bytes);
		// Zeroed first, so bytes a record leaves unwritten come out 0 rather than left over from
		// an earlier run.
		Arrays.fill(output.array(), 0, bytes, (byte) 0);
		for (int i = 0; i < count; i++)
			records.get(i).write(output, i * owner.recordSize);

		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (RandomAccessFile run = new RandomAccessFile(file, "rw"))
		{
			// Truncates a file of the same path left by an earlier run, so no old bytes follow the
			// new records.
			run.setLength(0);
			run.write(output.array(), 0, bytes);
		}
	}
}
