import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The profile file of a transect (Transect.saveWithProgress): a header, then for each point of the transect
 * the number of its records and the records themselves as the point files hold them (Record.rawData, recordSize
 * bytes each: samples at headerSize, 16 bits each, divided by the float at byte 12). The header holds the
 * parameter the profile was made with, the record layout, the sample step and count, the number of points and
 * whether the file was finished. RecordCache reads it back.
 */
public class ProfileWriter
{
	public static final int MAGIC = 0x00582747;
	/** Bytes of the header: magic, finished flag, parameter, header size, record size, step, sample count, points. */
	public static final int HEADER_SIZE = 36;

	protected final String path;
	protected RandomAccessFile file;
	protected int points;
	protected int recordSize;

	public ProfileWriter(String path)
	{
		this.path = path;
	}

	/** True when the file holds a finished profile. */
	public boolean isOpen()
	{
		try
		{
			return readHeader() != null;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** The parameter the finished profile was made with (begin); NaN when there is none. */
	public double getParameter() throws IOException
	{
		ByteBuffer header = readHeader();
		return header == null ? Double.NaN : header.getDouble(8);
	}

	/** The header of the finished profile file, or null. */
	protected ByteBuffer readHeader() throws IOException
	{
		// While this writer has a profile begun, the file counts as unfinished even though it
		// exists.
		if (file != null || !new File(path).isFile() || new File(path).length() < HEADER_SIZE)
			return null;
		ByteBuffer header = BufferFactory.allocate(0, HEADER_SIZE);
		try (RandomAccessFile in = new RandomAccessFile(path, "r"))
		{
			in.readFully(header.array());
		}
		// The flag at byte 4 becomes 1 only in finish(), so a profile cut short never reads as
		// finished.
		return header.getInt(0) == MAGIC && header.getInt(4) == 1 ? header : null;
	}

	/** Starts the file anew, for records of the layout given, made with the parameter. */
	public void begin(double parameter, int headerSize, int recordSize, float step, int sampleCount) throws IOException
	{
		// An earlier profile still open is completed and closed before the file is reopened.
		finish();
		this.recordSize = recordSize;
		points = 0;
		file = new RandomAccessFile(path, "rw");
		// Truncating drops the old contents, so a shorter profile leaves no stale tail behind it.
		file.setLength(0);
		ByteBuffer header = BufferFactory.allocate(0, HEADER_SIZE);
		// Byte layout: 0 magic, 4 finished flag, 8 parameter (double), 16 header size, 20 record
		// size, 24 step, 28 sample count, 32 points. The flag and the points stay 0 until
		// finish().
		header.putInt(0, MAGIC).putInt(4, 0).putDouble(8, parameter).putInt(16, headerSize).putInt(20, recordSize)
			.putFloat(24, step).putInt(28, sampleCount).putInt(32, 0);
		file.write(header.array());
	}

	/** Appends the records of one point: those that keep their bytes (rawData) in the layout begun. */
	public void write(Dataset ds) throws IOException
	{
		int count = 0;
		for (int i = 0; i < ds.size(); i++)
			if (hasBytes(ds.getRecord(i)))
				count++;
		// The count precedes the records so a reader knows how many recordSize blocks follow. It
		// must use the same filter as the loop below. This needs begin() first.
		file.writeInt(count);
		for (int i = 0; i < ds.size(); i++)
			if (hasBytes(ds.getRecord(i)))
				file.write(ds.getRecord(i).rawData.array(), 0, recordSize);
		points++;
	}

	protected boolean hasBytes(Record record)
	{
		return record.rawData != null && record.rawData.hasArray() && record.rawData.array().length >= recordSize;
	}

	/** Writes the number of points, marks the file finished and closes it; nothing when none was begun. */
	public void finish() throws IOException
	{
		if (file == null)
			return;
		// The point count is written before the flag, so a file marked finished always holds its
		// count.
		file.seek(32);
		file.writeInt(points);
		file.seek(4);
		file.writeInt(1);
		file.close();
		file = null;
	}
}
