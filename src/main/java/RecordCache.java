import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Reads profile files (ProfileWriter) as datasets of one record per point of the transect: the mean of the
 * point's records (a point without records gets zeros). The stacks of each file read are kept, until the file
 * changes, so that going back to a file does not read it again.
 */
public class RecordCache
{
	/** The stacks of one file: one row of samples per point, with their step, as of the file's time and size. */
	protected static class Entry
	{
		long modified;
		long length;
		float step;
		float[][] stacks;
	}

	/**
	 * Keyed by the path string as given, so two spellings of one file are read and kept twice.
	 */
	protected final HashMap<String, Entry> entries = new HashMap<String, Entry>();

	/** The profile file as a new dataset: a record per point, its samples the point's stack. */
	public Dataset open(String path) throws IOException
	{
		Entry entry = read(path);
		Dataset ds = new Dataset();
		for (float[] stack : entry.stacks)
		{
			Record record = ds.newRecord();
			record.getSamples().write(stack, stack.length);
			record.getSamples().setStep(entry.step);
		}
		return ds;
	}

	/**
	 * Adds the file's stacks to the dataset, a record per point, resampled to count samples from start on, step
	 * apart (linear between the file's samples, 0 outside them).
	 */
	public void load(String path, Dataset ds, float step, float start, int count) throws IOException
	{
		Entry entry = read(path);
		// A negative count gives records with no samples.
		float[] samples = new float[Math.max(0, count)];
		for (float[] stack : entry.stacks)
		{
			for (int k = 0; k < samples.length; k++)
			{
				// pos is in units of the file's samples. Example: file step 4, start 2, step 4, k
				// = 1: pos = 1.5, so i = 1 and f = 0.5, halfway between stack[1] and stack[2].
				double pos = (start + k * step) / entry.step;
				int i = (int) Math.floor(pos);
				double f = pos - i;
				// Landing exactly on the last file sample uses it; anything before the first or
				// past the last gives 0.
				if (i < 0 || i >= stack.length || (i == stack.length - 1 && f > 0))
					samples[k] = 0;
				else
					samples[k] = (float) (f == 0 ? stack[i] : stack[i] + f * (stack[i + 1] - stack[i]));
			}
			Record record = ds.newRecord();
			record.getSamples().write(samples, samples.length);
			record.getSamples().setStep(step);
			record.getSamples().setStart(start);
		}
	}

	/** The stacks of the file, read when they are not kept or the file changed since. */
	protected Entry read(String path) throws IOException
	{
		File f = new File(path);
		Entry entry = entries.get(path);
		// A kept entry is used only while the file's modification time and length are unchanged.
		if (entry != null && entry.modified == f.lastModified() && entry.length == f.length())
			return entry;
		entry = new Entry();
		entry.modified = f.lastModified();
		entry.length = f.length();
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			ByteBuffer header = BufferFactory.allocate(0, ProfileWriter.HEADER_SIZE);
			file.readFully(header.array());
			// Header: int 0 the magic, int 4 must be 1, int 16 each record's header size, int 20
			// record size, float 24 step, int 28 samples per record, int 32 number of points.
			// After it, each point is an int count and then that many records.
			if (header.getInt(0) != ProfileWriter.MAGIC || header.getInt(4) != 1)
				throw new IOException("Not a finished profile file: " + path);
			int headerSize = header.getInt(16);
			int recordSize = header.getInt(20);
			entry.step = header.getFloat(24);
			int sampleCount = header.getInt(28);
			// New float arrays start at zero, so a point with count 0 keeps zeros.
			entry.stacks = new float[header.getInt(32)][sampleCount];
			ByteBuffer record = BufferFactory.allocate(0, recordSize);
			for (float[] stack : entry.stacks)
			{
				int count = file.readInt();
				for (int r = 0; r < count; r++)
				{
					file.readFully(record.array());
					float scale = record.getFloat(12);
					for (int s = 0; s < sampleCount; s++)
						stack[s] += record.getShort(headerSize + 2 * s) / scale / count;
				}
			}
		}
		// Stored only after a full read; when reading fails, any older entry stays, and the next
		// call checks the file again.
		entries.put(path, entry);
		return entry;
	}
}
