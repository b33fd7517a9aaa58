import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The survey's bin grid: bins of firstSize by secondSize along axes turned by angle (radians, counter-clockwise
 * from the x axis) about the origin. Bin (i, j) is centred at i * firstSize along the first axis and j * secondSize
 * along the second. It maps positions to bins (project) and bins to positions (transform, toScreenX/Y). When it has
 * a file, it is read from there and every change is written back to it.
 */
public class Canvas
{
	/** Keys of the grid file. */
	public static final String ANGLE = "angle";
	public static final String FIRST_SIZE = "size.first";
	public static final String SECOND_SIZE = "size.second";
	public static final String FIRST_WEIGHT = "weight.first";
	public static final String SECOND_WEIGHT = "weight.second";

	/** The bin the last project call found. */
	public int projectedX;
	public int projectedY;

	/** The position the last transform call found. */
	public double resultX;
	public double resultY;

	protected final String path;
	protected double angle;
	protected double firstSize = 25.0;
	protected double secondSize = 25.0;
	protected double firstWeight = 1.0;
	protected double secondWeight = 1.0;

	/** The grid kept in the file (its defaults when the file is missing); null for a grid kept nowhere. */
	public Canvas(String path) throws Exception
	{
		this.path = path;
		// With no file the defaults stand: angle 0, bins 25 by 25, weights 1. Nothing is written
		// until a setter runs.
		if (path == null || !new File(path).isFile())
			return;
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(path))
		{
			file.load(in);
		}
		// Keys absent from the file take the same defaults. A value that is not a number throws
		// NumberFormatException out of the constructor.
		angle = Double.parseDouble(file.getProperty(ANGLE, "0"));
		firstSize = Double.parseDouble(file.getProperty(FIRST_SIZE, "25"));
		secondSize = Double.parseDouble(file.getProperty(SECOND_SIZE, "25"));
		firstWeight = Double.parseDouble(file.getProperty(FIRST_WEIGHT, "1"));
		secondWeight = Double.parseDouble(file.getProperty(SECOND_WEIGHT, "1"));
	}

	/** Finds the bin that holds the position: projectedX, projectedY. */
	public void project(double x, double y)
	{
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// Turns the position by minus the angle, then rounds to the nearest bin. With angle 0 and
		// size 25, x 37 gives 1.48, so bin 1, and x -12 gives bin 0. A position exactly halfway
		// goes up: 12.5 gives bin 1 and -12.5 gives bin 0.
		projectedX = (int) Math.round((x * cos + y * sin) / firstSize);
		projectedY = (int) Math.round((-x * sin + y * cos) / secondSize);
	}

	/** Finds the position of the bin's centre: resultX, resultY. */
	public void transform(int i, int j)
	{
		double u = i * firstSize;
		double v = j * secondSize;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// Turns by plus the angle, the reverse of project, so project on this result comes back to
		// (i, j).
		resultX = u * cos - v * sin;
		resultY = u * sin + v * cos;
	}

	/** The x of the bin's centre. */
	public double toScreenX(int i, int j)
	{
		// Like transform, this overwrites resultX and resultY.
		transform(i, j);
		return resultX;
	}

	/** The y of the bin's centre. */
	public double toScreenY(int i, int j)
	{
		transform(i, j);
		return resultY;
	}

	public double getAngle()
	{
		return angle;
	}

	public double getFirstSize()
	{
		return firstSize;
	}

	public double getSecondSize()
	{
		return secondSize;
	}

	public double getFirstWeight()
	{
		return firstWeight;
	}

	public double getSecondWeight()
	{
		return secondWeight;
	}

	public void setAngle(double angle) throws Exception
	{
		this.angle = angle;
		// Each setter writes the file. If the write fails, the new value stays in memory but not
		// in the file.
		save();
	}

	/** Sets the bins' size along the first and the second axis; sizes must be above 0. */
	public void setSizes(double first, double second) throws Exception
	{
		// Checked before any field changes, so a rejected call leaves the grid and its file as
		// they were.
		if (first <= 0 || second <= 0)
			throw new IllegalArgumentException("Bin sizes must be above 0");
		firstSize = first;
		secondSize = second;
		save();
	}

	public void setWeights(double first, double second) throws Exception
	{
		firstWeight = first;
		secondWeight = second;
		save();
	}

	/** Writes the grid to its file, if it has one. */
	protected void save() throws Exception
	{
		// A grid without a path changes only in memory.
		if (path == null)
			return;
		Properties file = new Properties();
		// Double.toString and parseDouble round-trip exactly, so a saved grid reads back with the
		// same values.
		file.setProperty(ANGLE, Double.toString(angle));
		file.setProperty(FIRST_SIZE, Double.toString(firstSize));
		file.setProperty(SECOND_SIZE, Double.toString(secondSize));
		file.setProperty(FIRST_WEIGHT, Double.toString(firstWeight));
		file.setProperty(SECOND_WEIGHT, Double.toString(secondWeight));
		try (OutputStream out = new FileOutputStream(path))
		{
			// The file is rewritten with these five keys only; any other key it held is dropped.
			file.store(out, null);
		}
	}
}
