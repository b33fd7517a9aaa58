import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * A 2-D grid of float values on the bins minX..maxX by minY..maxY (both ends included) of a bin grid (Canvas).
 * Points are binned into the cell that holds them (addPoint keeps each cell's weighted mean); compute reads the
 * value at a position from the cells with points within order cells of it, and complete fills the cells without
 * points that way. getValues gives the cells themselves, indexed from the grid's first bin.
 */
public class AppFlags
{
	/** Guard field read by other classes; it stays false, so every guarded branch takes its normal path. */
	public static boolean halted;

	/** The value of a position with no point within reach. */
	public static final float NO_VALUE = -9999.0F;

	/** The cell the last locate found, counted from the grid's first bin (outside the grid when out of range). */
	public int binX;
	public int binY;

	protected Canvas canvas;
	protected int minX;
	protected int maxX;
	protected int minY;
	protected int maxY;
	protected float[][] values;
	/** The weight of the points binned into each cell; 0 for a cell without points. */
	protected float[][] weights;
	/** How far (in cells) compute and complete look for cells with points. */
	protected int order = 1;

	/** An empty grid on the bins of the bin grid. */
	public AppFlags(Canvas canvas, int minX, int maxX, int minY, int maxY)
	{
		this.canvas = canvas;
		this.minX = minX;
		// A maxX below minX is raised to minX, so the grid always has at least one column.
		this.maxX = Math.max(minX, maxX);
		this.minY = minY;
		// Likewise, the grid always has at least one row.
		this.maxY = Math.max(minY, maxY);
		reset();
	}

	/**
	 * The grid kept in the file: its bins (minX, maxX, minY, maxY as ints), its bin grid (angle, first and second
	 * bin size as doubles), then the values as floats, all of the first bin's column first; NO_VALUE marks a cell
	 * without points.
	 */
	public AppFlags(String path) throws Exception
	{
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
		{
			// The bounds are read as stored; unlike the other constructor, they are not raised to
			// minX or minY.
			minX = in.readInt();
			maxX = in.readInt();
			minY = in.readInt();
			maxY = in.readInt();
			canvas = new Canvas(null);
			canvas.setAngle(in.readDouble());
			canvas.setSizes(in.readDouble(), in.readDouble());
			reset();
			for (int i = 0; i < values.length; i++)
			{
				for (int j = 0; j < values[i].length; j++)
				{
					values[i][j] = in.readFloat();
					// Every cell read from the file counts as one point of weight 1. A later
					// addPoint therefore mixes with it as with one earlier point.
					weights[i][j] = values[i][j] == NO_VALUE ? 0.0F : 1.0F;
				}
			}
		}
	}

	public int minX()
	{
		return minX;
	}

	public int maxX()
	{
		return maxX;
	}

	public int minY()
	{
		return minY;
	}

	public int maxY()
	{
		return maxY;
	}

	/** Number of cells along the first and the second axis. */
	public int getBinCountX()
	{
		return maxX - minX + 1;
	}

	public int getBinCountY()
	{
		return maxY - minY + 1;
	}

	/** The position of bin (i, j)'s centre. */
	public double xAt(int i, int j)
	{
		return canvas.toScreenX(i, j);
	}

	public double yAt(int i, int j)
	{
		return canvas.toScreenY(i, j);
	}

	/** The cells' values, [bin i - minX][bin j - minY]. */
	public float[][] getValues()
	{
		return values;
	}

	/** Sets how far (in cells) compute and complete look for cells with points. */
	public void setOrder(int order)
	{
		// A negative order counts as 0: only the cell itself is looked at.
		this.order = Math.max(0, order);
	}

	/** Empties every cell. */
	public void reset()
	{
		values = new float[getBinCountX()][getBinCountY()];
		weights = new float[getBinCountX()][getBinCountY()];
	}

	/** Finds the cell that holds the position: binX, binY. */
	public void locate(double x, double y)
	{
		canvas.project(x, y);
		// These can be negative or past the grid's end; check with isInside before indexing.
		binX = canvas.projectedX - minX;
		binY = canvas.projectedY - minY;
	}

	/** Bins the value, with its weight, into the cell that holds the position; a position off the grid is left out. */
	public void addPoint(double x, double y, double value, float weight)
	{
		locate(x, y);
		// Skipping weights of 0 or below keeps total above 0, so the division below never divides
		// by 0.
		if (!isInside(binX, binY) || weight <= 0)
			return;
		float total = weights[binX][binY] + weight;
		// Running weighted mean. Example: a cell holding 2 with weight 1, given 5 with weight 3,
		// becomes (2*1 + 5*3) / 4 = 4.25.
		values[binX][binY] = (float) ((values[binX][binY] * weights[binX][binY] + value * weight) / total);
		weights[binX][binY] = total;
	}

	/** The value at the position: see valueNear. */
	public float compute(double x, double y)
	{
		// Unlike locate, this leaves binX and binY as they were.
		canvas.project(x, y);
		return valueNear(canvas.projectedX - minX, canvas.projectedY - minY);
	}

	/** Gives each cell without points its value from the cells with points near it (valueNear). */
	public void complete()
	{
		// Results go into a copy, so a cell filled here never feeds a neighbour's value. The order
		// of the loop then does not matter.
		float[][] filled = new float[values.length][];
		for (int i = 0; i < values.length; i++)
		{
			filled[i] = values[i].clone();
			for (int j = 0; j < values[i].length; j++)
			{
				if (weights[i][j] <= 0)
					filled[i][j] = valueNear(i, j);
			}
		}
		// Weights are left as they were, so filled cells still count as cells without points.
		values = filled;
	}

	/**
	 * The value of the cell (counted from the first bin) if it has points, else the weighted mean of the cells with
	 * points within order cells of it; NO_VALUE when there are none.
	 */
	protected float valueNear(int i, int j)
	{
		// A cell with points gives its own value, not a mean with its neighbours.
		if (isInside(i, j) && weights[i][j] > 0)
			return values[i][j];
		double sum = 0;
		double weight = 0;
		// The window is (2*order+1) cells on a side; order 1 covers 3 x 3 = 9 cells. A position
		// just off the grid can still get a value from edge cells within reach.
		for (int a = i - order; a <= i + order; a++)
		{
			for (int b = j - order; b <= j + order; b++)
			{
				if (isInside(a, b) && weights[a][b] > 0)
				{
					sum += values[a][b] * weights[a][b];
					weight += weights[a][b];
				}
			}
		}
		return weight > 0 ? (float) (sum / weight) : NO_VALUE;
	}

	protected boolean isInside(int i, int j)
	{
		return i >= 0 && j >= 0 && i < values.length && j < values[i].length;
	}
}
