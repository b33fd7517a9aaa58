/**
 * A surface over the map fitted to scattered values: at each place, the mean of the points' values weighted by a
 * Gaussian of their distance (of the given width). fit samples the surface on a grid of the given resolution over
 * the points' extent; evaluate then reads the grid (linear between its nodes), or, while fitEnabled is false,
 * works the surface out from the points themselves.
 */
public class GaussianModel
{
	/** Whether evaluate reads the fitted grid rather than the points. */
	public boolean fitEnabled;

	/**
	 * Empty until setPoints, so with no points the surface is 0 everywhere.
	 */
	protected double[] pointX = new double[0];
	protected double[] pointY = new double[0];
	protected double[] pointValue = new double[0];

	protected double width = 1;
	protected boolean normalize = true;

	/** The fitted grid: its first node, node spacing and values [i along x][j along y]; null until fit. */
	protected double gridX;
	protected double gridY;
	protected double step;
	protected float[][] grid;

	/** The points the surface is fitted to: their places and values. */
	public void setPoints(double[] x, double[] y, double[] value)
	{
		// The arrays are kept, not copied; y and value must be at least as long as x, which sets
		// the point count.
		pointX = x;
		pointY = y;
		pointValue = value;
		// Dropping the grid makes evaluate work from the new points until fit runs again.
		grid = null;
	}

	/**
	 * Samples the surface, with Gaussian weights of the width, on a grid of nodes resolution apart covering the
	 * points; normalize gives the weighted mean of the values, otherwise their weighted sum.
	 */
	public void fit(double width, double resolution, boolean normalize)
	{
		this.width = width;
		this.normalize = normalize;
		grid = null;
		// With no points or a resolution of 0 or less there is no grid, and evaluate works from
		// the points.
		if (pointX.length == 0 || resolution <= 0)
			return;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int k = 0; k < pointX.length; k++)
		{
			minX = Math.min(minX, pointX[k]);
			maxX = Math.max(maxX, pointX[k]);
			minY = Math.min(minY, pointY[k]);
			maxY = Math.max(maxY, pointY[k]);
		}
		// One node more than the extent needs: extent 10 at resolution 3 gives 1 + ceil(3.33) = 5
		// nodes, the last at 12.
		int nx = 1 + (int) Math.ceil((maxX - minX) / resolution);
		int ny = 1 + (int) Math.ceil((maxY - minY) / resolution);
		float[][] values = new float[nx][ny];
		for (int i = 0; i < nx; i++)
		{
			for (int j = 0; j < ny; j++)
				values[i][j] = (float) surfaceAt(minX + i * resolution, minY + j * resolution);
		}
		gridX = minX;
		gridY = minY;
		step = resolution;
		// The grid is set last, so a fit that fails part way leaves it null.
		grid = values;
	}

	/** The surface at the place: from the fitted grid (the nearest edge beyond it) or, without one, from the points. */
	public float evaluate(double x, double y)
	{
		if (!fitEnabled || grid == null)
			return (float) surfaceAt(x, y);
		// Places beyond the grid are clamped to its edge, so the edge values carry on outward.
		double u = Math.max(0, Math.min(grid.length - 1, (x - gridX) / step));
		double v = Math.max(0, Math.min(grid[0].length - 1, (y - gridY) / step));
		int i = (int) u;
		int j = (int) v;
		// On the last row or column the neighbour is the node itself, and its fraction there is 0.
		int i1 = Math.min(i + 1, grid.length - 1);
		int j1 = Math.min(j + 1, grid[0].length - 1);
		double a = u - i, b = v - j;
		// Bilinear blend: halfway between four nodes (a = b = 0.5) gives their plain mean.
		return (float) ((1 - a) * (1 - b) * grid[i][j] + a * (1 - b) * grid[i1][j] + (1 - a) * b * grid[i][j1] + a * b * grid[i1][j1]);
	}

	/** The Gaussian-weighted mean (or sum) of the points' values at the place; 0 where no point weighs. */
	protected double surfaceAt(double x, double y)
	{
		double sum = 0, weights = 0;
		for (int k = 0; k < pointX.length; k++)
		{
			double dx = x - pointX[k], dy = y - pointY[k];
			// A point one width away weighs exp(-0.5), about 0.61, of a point at the place itself.
			double w = Math.exp(-(dx * dx + dy * dy) / (2 * width * width));
			sum += w * pointValue[k];
			weights += w;
		}
		if (!normalize)
			return sum;
		// Far from every point the weights can all underflow to 0; the result is then 0 rather
		// than a division by zero.
		return weights > 0 ? sum / weights : 0;
	}
}
