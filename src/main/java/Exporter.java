import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The moveout trend of the open project, as TrendGridBuilder works it out: at each of a number of locations,
 * a time-value function (times ascending, one value for each). c() empties it; a(x, y) adds a location, and
 * a(count, times, values) gives the last one added its function; a(path) writes the trend to a text file,
 * one line for each location: its x and y, then each time with its value.
 */
public class Exporter
{
	/** One location of the trend and its function. */
	protected static class Location
	{
		final double x;
		final double y;
		/**
		 * Empty until a(count, times, values) is called, so a location alone writes only its x and
		 * y.
		 */
		float[] times = new float[0];
		float[] values = new float[0];

		Location(double x, double y)
		{
			this.x = x;
			this.y = y;
		}
	}

	protected final ArrayList<Location> locations = new ArrayList<Location>();

	/** Empties the trend. */
	public void c()
	{
		locations.clear();
	}

	/** Adds a location, at x, y, with no function yet. */
	public void a(double x, double y)
	{
		locations.add(new Location(x, y));
	}

	/** Gives the location added last the first count times and values (copied: the caller may reuse its arrays). */
	public void a(int count, float[] times, float[] values)
	{
		// A function must follow its location; calling this before any a(x, y) throws.
		if (locations.isEmpty())
			throw new IllegalStateException("No location to give the function to");
		Location location = locations.get(locations.size() - 1);
		// copyOf pads with zeros when count exceeds the array's length, and throws for a negative
		// count.
		location.times = Arrays.copyOf(times, count);
		location.values = Arrays.copyOf(values, count);
	}

	/** Writes the trend to the file, in place of what it held; its folder is made when missing. */
	public void a(String path) throws Exception
	{
		// A null path stands for no open project, so there is nowhere to write.
		if (path == null)
			throw new Exception("No project is open");
		File file = new File(path).getAbsoluteFile();
		// The path is made absolute first, so a bare file name still has a parent folder to make.
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file)))
		{
			for (Location location : locations)
			{
				StringBuilder line = new StringBuilder();
				line.append(location.x).append(' ').append(location.y);
				for (int i = 0; i < location.times.length; i++)
					line.append(' ').append(location.times[i]).append(' ').append(location.values[i]);
				out.println(line);
			}
			// PrintWriter swallows write errors, and checkError is the only way to see one.
			if (out.checkError())
				throw new Exception("Cannot write " + path);
		}
	}
}
