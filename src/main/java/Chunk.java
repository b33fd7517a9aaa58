import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A SEG-Y file of trace records: a 3200-byte text header and a 400-byte binary header (sample interval at bytes
 * 3217-3218, samples per trace at 3221-3222, format code at 3225-3226), then the traces, each a 240-byte trace
 * header and its samples. SEG-Y is big-endian; a file whose format code only makes sense read the other way
 * round is read as little-endian. Records are read into a Dataset: the header fields its TraceHeaderLayout defines, and the samples.
 * The dump of the file (getData) is its first trace records as the file stores them, as many whole records as fit in
 * DUMP_SIZE bytes (at least one). Observers of getNotifier() hear (this chunk, path) after every open.
 */
public class Chunk
{
	protected String path = "";
	protected FileHeader header = new FileHeader();
	protected int count;
	protected boolean loaded;
	protected TraceHeaderLayout cache = new TraceHeaderLayout();
	protected final Notifier notifier = new Notifier();

	/** The bytes of the records in the dump; null until getData reads them. */
	protected byte[] dump;

	/** The most bytes of records the dump holds: 1000 kB. */
	public static final int DUMP_SIZE = 1000000;

	/**
	 * Opens the file and reads its binary header; isLoaded tells whether it is a SEG-Y file this class reads.
	 * Then the observers hear of it, whether it was or not.
	 */
	public void open(String path)
	{
		this.path = path;
		// Clears everything of the previous file before reading, so a file that fails to read
		// leaves isLoaded false, no records and no dump.
		loaded = false;
		count = 0;
		dump = null;
		header = new FileHeader();
		readHeader(path);
		notifier.notifyListeners(this, path);
	}

	/** Reads the binary header of the file at the path into header, count and loaded. */
	protected void readHeader(String path)
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			// A file shorter than the two headers is simply not loaded; nothing is logged.
			if (file.length() < FileHeader.SIZE)
				return;
			byte[] bytes = new byte[FileHeader.SIZE];
			file.readFully(bytes);
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			// The format code sits at bytes 3225-3226, offset 3224 from zero. It is read
			// big-endian first.
			short code = buffer.getShort(3224);
			// Switches only when the code is unknown big-endian and known reversed; a code known
			// both ways stays big-endian.
			if (FileHeader.widthOf(code) == 0 && FileHeader.widthOf(Short.reverseBytes(code)) != 0)
				buffer.order(ByteOrder.LITTLE_ENDIAN);
			header.byteOrder = buffer.order();
			// Read as unsigned 16 bits: 0x8000 gives 32768, not -32768.
			header.sampleInterval = buffer.getShort(3216) & 0xFFFF;
			header.sampleCount = buffer.getShort(3220) & 0xFFFF;
			// Read again in the chosen byte order.
			header.formatCode = buffer.getShort(3224);
			header.width = FileHeader.widthOf(header.formatCode);
			// For example, 1000 samples of width 4 give 240 + 4000 = 4240 bytes.
			header.recordLength = FileHeader.TRACE_HEADER_SIZE + header.sampleCount * header.width;
			// An unknown format (width 0) or no samples leaves the file not loaded, with count 0.
			if (header.width == 0 || header.sampleCount == 0)
				return;
			// A partial record at the end of the file is not counted.
			count = (int) ((file.length() - FileHeader.SIZE) / header.recordLength);
			loaded = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Its observers hear (this chunk, path) after every open. */
	public Notifier getNotifier()
	{
		return notifier;
	}

	/** The number of records in the dump: the whole records that fit in DUMP_SIZE bytes, at least one. */
	public int getStop()
	{
		if (!loaded)
			return 0;
		// With 4240-byte records, 1000000 / 4240 gives 235 records. A record longer than DUMP_SIZE
		// still gives one, and never more than the file has.
		return Math.min(count, Math.max(1, DUMP_SIZE / header.recordLength));
	}

	/** The length of the dump in kB (1000 bytes), rounded up. */
	public int getLength()
	{
		// Multiplied as long so the product cannot overflow. For example, 235 * 4240 = 996400
		// bytes gives 997.
		return (int) (((long) getStop() * header.recordLength + 999) / 1000);
	}

	/** The dump: the bytes of the first getStop() trace records as the file stores them; empty when no file is loaded. */
	public byte[] getData()
	{
		if (!loaded)
			return new byte[0];
		// The dump is read once; later calls return the same array.
		if (dump != null)
			return dump;
		byte[] bytes = new byte[getStop() * header.recordLength];
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			// The records start right after the 3600 header bytes.
			file.seek(FileHeader.SIZE);
			file.readFully(bytes);
			dump = bytes;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// On failure dump stays null, so the next call reads again.
			return new byte[0];
		}
		return dump;
	}

	/** True once a SEG-Y file of a known sample format has been opened. */
	public boolean isLoaded()
	{
		return loaded;
	}

	/** The number of whole trace records in the file. */
	public int count()
	{
		return count;
	}

	/** Bytes of one trace record (trace header and samples). */
	public int recordSize()
	{
		return header.recordLength;
	}

	public FileHeader getHeader()
	{
		return header;
	}

	public String getFilePath()
	{
		return path;
	}

	/** The file's name, without its folder. */
	public String getName()
	{
		return new File(path).getName();
	}

	/** The header fields read into each record. */
	public void setCache(TraceHeaderLayout cache)
	{
		this.cache = cache;
	}

	/**
	 * Adds the records of the given indices (the first n of them; indices outside the file are skipped) to the dataset.
	 * @param headers read the header fields the cache defines into the records' values (the dataset gets their columns), and keep each trace header in the record's rawData
	 * @param samples read the samples (their step in milliseconds)
	 */
	public void read(Dataset dataset, int[] indices, int n, boolean headers, boolean samples) throws Exception
	{
		if (!loaded)
			return;
		if (headers)
			cache.load(dataset.getSchema());
		// One buffer is reused for every record. Anything a record keeps must be copied out of it.
		ByteBuffer buffer = ByteBuffer.allocate(header.recordLength).order(header.byteOrder);
		float[] values = new float[header.sampleCount];
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			for (int i = 0; i < n && i < indices.length; i++)
			{
				// Indices outside the file are skipped without making a record.
				if (indices[i] < 0 || indices[i] >= count)
					continue;
				// Computed as long so offsets past 2 GB do not overflow.
				file.seek(FileHeader.SIZE + (long) indices[i] * header.recordLength);
				file.readFully(buffer.array());
				Record record = dataset.newRecord();
				if (headers)
				{
					cache.put(buffer, 0, record.values());
					// Keeps a copy of only the 240-byte trace header, in the file's byte order,
					// because the buffer is overwritten by the next record.
					record.rawData = ByteBuffer.wrap(Arrays.copyOf(buffer.array(), FileHeader.TRACE_HEADER_SIZE)).order(header.byteOrder);
				}
				if (samples)
				{
					for (int s = 0; s < values.length; s++)
						values[s] = sample(buffer, FileHeader.TRACE_HEADER_SIZE + s * header.width);
					record.getSamples().write(values, values.length);
					// SEG-Y stores the interval in microseconds: 4000 gives a 4.0 ms step.
					record.getSamples().setStep(header.sampleInterval / 1000.0f);
					// Offset 108 of the trace header, a signed 16-bit value, is the start of the
					// samples.
					record.getSamples().setStart(buffer.getShort(108));
				}
			}
		}
	}

	/** The sample at the byte position, as the file's format stores it. */
	protected float sample(ByteBuffer buffer, int pos)
	{
		// Codes 1 (IBM float), 2 (4-byte int), 3 (2-byte int) and 5 (IEEE float) are decoded. Any
		// other code reads one signed byte.
		switch (header.formatCode)
		{
			case 1: return ibmToFloat(buffer.getInt(pos));
			case 2: return buffer.getInt(pos);
			case 3: return buffer.getShort(pos);
			case 5: return buffer.getFloat(pos);
			default: return buffer.get(pos);
		}
	}

	/** The value of a 4-byte IBM System/360 float: sign, base-16 exponent biased by 64, 24-bit fraction. */
	public static float ibmToFloat(int bits)
	{
		int fraction = bits & 0x00FFFFFF;
		// A zero fraction gives 0 whatever the sign and exponent, so no -0 is returned.
		if (fraction == 0)
			return 0;
		// For example, 0x42640000 has exponent 0x42 - 64 = 2 and fraction 0x640000 / 2^24 =
		// 0.390625, giving 0.390625 * 256 = 100.0.
		int exponent = ((bits >>> 24) & 0x7F) - 64;
		double value = fraction / (double) 0x1000000 * Math.pow(16, exponent);
		// The top bit is the sign, so a negative int is a negative value.
		return (float) (bits < 0 ? -value : value);
	}
}
