import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The index of a transect's computed data (Transect.getDataIndex): the axis its rows are sampled on, count
 * channels from start to end (e.g. the velocities of a semblance scan). The file holds the count (int), start
 * and end (doubles); it is read at every question, as a task may write it at any time. An index without a file,
 * or with fewer than two channels, is not valid.
 */
public class IndexFile
{
	protected final String path;

	public IndexFile(String path)
	{
		this.path = path;
	}

	/** The file's count, start and end; null when there is no readable file. */
	protected double[] read()
	{
		File file = new File(path);
		// A missing file is not an error: every getter reads null as no index.
		if (!file.isFile())
			return null;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			// Fields are read in the order write puts them: the count as an int, then start and
			// end.
			return new double[] { in.readInt(), in.readDouble(), in.readDouble() };
		}
		catch (IOException e)
		{
			// A file cut short, for example while a task is rewriting it, reads as no index
			// instead of throwing.
			return null;
		}
	}

	/** Writes the axis: count channels from start to end. */
	public void write(int count, double start, double end) throws IOException
	{
		// FileOutputStream empties the file first, so a read in between sees it short and gets
		// null.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path)))
		{
			out.writeInt(count);
			out.writeDouble(start);
			out.writeDouble(end);
		}
	}

	public boolean isValid()
	{
		double[] axis = read();
		// Needs at least two channels and end above start; a count of 1, or start equal to end, is
		// not valid.
		return axis != null && axis[0] >= 2 && axis[2] > axis[1];
	}

	/** The number of channels; 0 without a file. */
	public int getCount()
	{
		double[] axis = read();
		return axis == null ? 0 : (int) axis[0];
	}

	/** The value of the first channel. */
	public double getStart()
	{
		double[] axis = read();
		return axis == null ? 0 : axis[1];
	}

	/** The value of the last channel. */
	public double getEnd()
	{
		double[] axis = read();
		return axis == null ? 0 : axis[2];
	}
}
