import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 3-D model of the tomography (ModelDialog sets it up for the eikonal and for the full-waveform solver) and the
 * first-arrival travel times through it.
 * <p>
 * The grid covers the open project's shots and receivers (the rows of its primary and secondary tables, columns x, y
 * and z): nx by ny columns of nodes, spacing apart along the grid's axes, which are turned by the angle (radians)
 * from the x and y axes; and nz nodes in each column, step apart upward from the elevation origin. The lowest node
 * lies a third of the survey's larger width below its lowest point, about as deep as the first arrivals of its
 * largest offsets turn; the highest lies at or above its highest point.
 * <p>
 * Made with set, the solver holds the model: the surface elevation of each column (getStarts, interpolated from the
 * shots and receivers), the slowness of each node (getSlowness, in ms/m: 1000 over the velocity in m/s), the velocity
 * growing linearly with the depth below the surface from the top to the bottom bound (setVelocityBounds) and then
 * averaged across the columns over the smoothing length (above the surface it is the surface's), and the travel times
 * of the last solveAt (getRaw, in ms), worked out by fast sweeping.
 */
public class EikonalSolver
{
	/** The position (x, y) of the column of the last solveAt. */
	public double posX, posY;

	protected final double angle, smoothing, step, spacing;
	protected int nx = 1, ny = 1, nz = 1;
	/** Position of the column (0, 0); elevation of the lowest nodes. */
	protected double x0, y0, origin;

	protected float[][] starts;
	protected float[][][] slowness;
	protected float[][][] raw;

	/** The velocities (m/s) at the surface and at the bottom of the model. */
	protected double topVelocity = 3000, bottomVelocity = 6000;
	/** The picks the tomography fits, and the name its model is kept under. */
	protected int pick;
	protected String outputPath = "";

	/** The shots and receivers: x, y, elevation. */
	protected final ArrayList<double[]> points = new ArrayList<double[]>();

	/**
	 * @param angle direction of the grid's first axis, in radians from the x axis
	 * @param smoothing the length (m) the slowness is averaged over across the columns
	 * @param step the vertical spacing (m) of the nodes
	 * @param spacing the horizontal spacing (m) of the columns
	 * @param set make the model too; else the solver only knows the grid's size
	 * @param hybrid the model from the shots' and receivers' results as well (ModelDialog's choice; not used here)
	 * @param frequency the source's frequency (Hz), for the full-waveform solver; not used here
	 */
	public EikonalSolver(double angle, double smoothing, double step, double spacing, boolean set, boolean hybrid, double frequency)
			throws Exception
	{
		this.angle = angle;
		this.smoothing = smoothing;
		this.step = step;
		this.spacing = spacing;
		AppContext context = AppContext.getInstance();
		addPoints(context.getPrimaryTable());
		addPoints(context.getSecondaryTable());
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double minU = Double.MAX_VALUE, maxU = -Double.MAX_VALUE, minV = Double.MAX_VALUE, maxV = -Double.MAX_VALUE;
		double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
		for (double[] p : points)
		{
			// The position turned onto the grid's axes: with angle 0, u is x and v is y; with
			// angle π/2, u is y and v is -x.
			double u = p[0] * cos + p[1] * sin, v = p[1] * cos - p[0] * sin;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
			low = Math.min(low, p[2]);
			high = Math.max(high, p[2]);
		}
		// With no points the grid is one column of one node at elevation 0.
		if (points.isEmpty())
		{
			minU = maxU = minV = maxV = low = high = 0;
		}
		// A span of 95 m with 10 m spacing gives ceil(9.5) + 1 = 11 columns, covering 100 m.
		nx = (int) Math.ceil((maxU - minU) / spacing) + 1;
		ny = (int) Math.ceil((maxV - minV) / spacing) + 1;
		// Widths of 300 m and 120 m with the lowest point at 50 m put the origin at 50 - 100 = -50
		// m.
		origin = low - Math.max(maxU - minU, maxV - minV) / 3;
		// With the highest point at 80 m and a 5 m step: ceil(130 / 5) + 1 = 27 nodes, the top one
		// at 80 m.
		nz = (int) Math.ceil((high - origin) / step) + 1;
		// Turns the grid's corner (minU, minV) back into map coordinates.
		x0 = minU * cos - minV * sin;
		y0 = minU * sin + minV * cos;
		// Without set, the arrays stay null; the getters and layers handle that.
		if (!set)
			return;
		starts = new float[nx][ny];
		slowness = new float[nx][ny][nz];
		raw = new float[nx][ny][nz];
		// The times start unreached until solveAt runs.
		clearTimes();
		for (int ix = 0; ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
				starts[ix][iy] = (float) surfaceAt(xAt(ix, iy), yAt(ix, iy));
		}
		setVelocityBounds(topVelocity, bottomVelocity);
	}

	/** Adds the rows of the table (columns x, y and z; elevation 0 without z); none when it lacks x or y. */
	protected void addPoints(DataTable table) throws Exception
	{
		if (table == null || !table.hasColumn("x") || !table.hasColumn("y"))
			return;
		int x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
		int z = table.hasColumn("z") ? table.getColumnIndex("z") : -1;
		for (int row = 0; row < table.getRowCount(); row++)
			points.add(new double[] { table.getDouble(row, x), table.getDouble(row, y), z < 0 ? 0 : table.getDouble(row, z) });
	}

	/** The elevation of the shots and receivers at the position, weighted by the inverse square of their distance. */
	protected double surfaceAt(double x, double y)
	{
		double sum = 0, weights = 0;
		for (double[] p : points)
		{
			double d2 = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			// A point within 1 mm gives its own elevation, which avoids dividing by a distance
			// near zero.
			if (d2 < 1e-6)
				return p[2];
			sum += p[2] / d2;
			weights += 1 / d2;
		}
		// With no points every surface is 0.
		return weights > 0 ? sum / weights : 0;
	}

	public int getNx()
	{
		return nx;
	}

	public int getNy()
	{
		return ny;
	}

	public int getNz()
	{
		return nz;
	}

	/** The vertical spacing of the nodes. */
	public double getStep()
	{
		return step;
	}

	/** The elevation of the lowest nodes. */
	public double getOrigin()
	{
		return origin;
	}

	/** The position of column (ix, iy). */
	protected double xAt(int ix, int iy)
	{
		return x0 + spacing * (ix * Math.cos(angle) - iy * Math.sin(angle));
	}

	protected double yAt(int ix, int iy)
	{
		return y0 + spacing * (ix * Math.sin(angle) + iy * Math.cos(angle));
	}

	/** The surface elevation of each column, [ix][iy]; null unless made with set. */
	public float[][] getStarts()
	{
		return starts;
	}

	/** The slowness (ms/m) of each node, [ix][iy][iz]; null unless made with set. */
	public float[][][] getSlowness()
	{
		return slowness;
	}

	/** The travel times (ms) of the last solveAt, [ix][iy][iz]; null unless made with set. */
	public float[][][] getRaw()
	{
		return raw;
	}

	/** Makes the model anew: the velocity (m/s) at the surface and at the bottom, and linear with depth between. */
	public void setVelocityBounds(double top, double bottom)
	{
		topVelocity = top;
		bottomVelocity = bottom;
		if (slowness == null)
			return;
		for (int ix = 0; ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
			{
				// At least one step, so a column whose surface lies at the origin does not divide
				// by zero.
				double range = Math.max(step, starts[ix][iy] - origin);
				for (int iz = 0; iz < nz; iz++)
				{
					// Nodes above the surface get depth 0 and so the top velocity. For example:
					// top 3000, bottom 6000, range 130 m, depth 65 m gives 4500 m/s, a slowness of
					// about 0.222 ms/m.
					double depth = Math.max(0, starts[ix][iy] - origin - iz * step);
					// It is the velocity that grows linearly, not the slowness. Each column
					// reaches the bottom velocity at the origin.
					slowness[ix][iy][iz] = (float) (1000 / (top + (bottom - top) * depth / range));
				}
			}
		}
		smooth();
	}

	/** Averages the slowness of each node over the columns within half the smoothing length along each axis. */
	protected void smooth()
	{
		// Smoothing 50 m over 10 m spacing gives round(2.5) = 3, a window of 7 columns. A length
		// under one spacing means no smoothing.
		int half = (int) Math.round(smoothing / spacing / 2);
		if (half < 1)
			return;
		float[] line = new float[Math.max(nx, ny)];
		for (int iz = 0; iz < nz; iz++)
		{
			for (int iy = 0; iy < ny; iy++)
			{
				// The row is copied first, so each mean uses the values from before this pass, not
				// ones already overwritten.
				for (int ix = 0; ix < nx; ix++)
					line[ix] = slowness[ix][iy][iz];
				for (int ix = 0; ix < nx; ix++)
					slowness[ix][iy][iz] = mean(line, ix, half, nx);
			}
			// This second pass works on the x-averaged values, giving a box average over both
			// axes.
			for (int ix = 0; ix < nx; ix++)
			{
				for (int iy = 0; iy < ny; iy++)
					line[iy] = slowness[ix][iy][iz];
				for (int iy = 0; iy < ny; iy++)
					slowness[ix][iy][iz] = mean(line, iy, half, ny);
			}
		}
	}

	protected static float mean(float[] line, int at, int half, int n)
	{
		double sum = 0;
		// The window is cut at the edges. With half 3, the node at 0 averages only 4 values.
		int from = Math.max(0, at - half), to = Math.min(n - 1, at + half);
		for (int i = from; i <= to; i++)
			sum += line[i];
		return (float) (sum / (to - from + 1));
	}

	public void setPick(int pick)
	{
		this.pick = pick;
	}

	public void setOutputPath(String path)
	{
		outputPath = path;
	}

	/** The index of the highest node of column (ix, iy) at or below its surface. */
	protected int surfaceIndex(int ix, int iy)
	{
		// The 1e-6 keeps a surface lying exactly on a node at that node despite rounding.
		int iz = (int) Math.floor((starts[ix][iy] - origin) / step + 1e-6);
		return Math.max(0, Math.min(nz - 1, iz));
	}

	/** Sets every node unreached (an infinite travel time) until solveAt works the times out. */
	protected void clearTimes()
	{
		for (float[][] plane : raw)
		{
			for (float[] column : plane)
				Arrays.fill(column, Float.POSITIVE_INFINITY);
		}
	}

	/**
	 * Works out the first-arrival time of every node (getRaw) from a source iz nodes below the surface of column
	 * (ix, iy), and sets posX and posY to the column's position.
	 */
	public void solveAt(int ix, int iy, int iz)
	{
		posX = xAt(ix, iy);
		posY = yAt(ix, iy);
		if (raw == null)
			return;
		clearTimes();
		// A source deeper than the grid is placed on the bottom node.
		raw[ix][iy][Math.max(0, surfaceIndex(ix, iy) - iz)] = 0;
		boolean changed = true;
		// At most 20 rounds of all 8 sweep directions. It stops early once a whole round changes
		// nothing; after 20 the times may still be falling.
		for (int round = 0; changed && round < 20; round++)
		{
			changed = false;
			// Bit 0 turns x, bit 1 turns y and bit 2 turns z, so the 8 orders cover every
			// combination of directions.
			for (int order = 0; order < 8; order++)
				changed |= sweep((order & 1) != 0, (order & 2) != 0, (order & 4) != 0);
		}
	}

	/** One pass over the nodes in the given directions; true when a time got smaller. */
	protected boolean sweep(boolean downX, boolean downY, boolean downZ)
	{
		boolean changed = false;
		for (int i = 0; i < nx; i++)
		{
			int ix = downX ? nx - 1 - i : i;
			for (int j = 0; j < ny; j++)
			{
				int iy = downY ? ny - 1 - j : j;
				for (int k = 0; k < nz; k++)
				{
					int iz = downZ ? nz - 1 - k : k;
					double t = update(ix, iy, iz);
					// Changes under 1e-5 ms do not count, so float rounding cannot keep the rounds
					// going.
					if (t < raw[ix][iy][iz] - 1e-5)
					{
						raw[ix][iy][iz] = (float) t;
						changed = true;
					}
				}
			}
		}
		return changed;
	}

	/** The time at the node from its neighbours' times (the upwind solution of the eikonal equation). */
	protected double update(int ix, int iy, int iz)
	{
		// The earlier neighbour along each axis; outside the grid counts as unreached.
		double[] t = { Math.min(ix > 0 ? raw[ix - 1][iy][iz] : Double.POSITIVE_INFINITY, ix < nx - 1 ? raw[ix + 1][iy][iz] : Double.POSITIVE_INFINITY),
			Math.min(iy > 0 ? raw[ix][iy - 1][iz] : Double.POSITIVE_INFINITY, iy < ny - 1 ? raw[ix][iy + 1][iz] : Double.POSITIVE_INFINITY),
			Math.min(iz > 0 ? raw[ix][iy][iz - 1] : Double.POSITIVE_INFINITY, iz < nz - 1 ? raw[ix][iy][iz + 1] : Double.POSITIVE_INFINITY) };
		double[] h = { spacing, spacing, step };
		// Sorts the three times in ascending order, and moves each spacing with its time.
		for (int a = 0; a < 2; a++)
		{
			for (int b = 0; b < 2 - a; b++)
			{
				if (t[b] > t[b + 1])
				{
					double swap = t[b]; t[b] = t[b + 1]; t[b + 1] = swap;
					swap = h[b]; h[b] = h[b + 1]; h[b + 1] = swap;
				}
			}
		}
		// Solves the sum over the axes used of ((T - t) / h)² = s². qc starts at -s².
		double s = slowness[ix][iy][iz], time = Double.POSITIVE_INFINITY, qa = 0, qb = 0, qc = -s * s;
		// Axes are added from the earliest neighbour while the next one is still earlier than the
		// estimate so far. This is the upwind rule, and unreached neighbours never count.
		for (int n = 0; n < 3 && !Double.isInfinite(t[n]) && t[n] < time; n++)
		{
			qa += 1 / (h[n] * h[n]);
			qb -= 2 * t[n] / (h[n] * h[n]);
			qc += t[n] * t[n] / (h[n] * h[n]);
			double d = qb * qb - 4 * qa * qc;
			// When there is no real root, the estimate from fewer axes stays.
			if (d < 0)
				break;
			// One neighbour at 0 ms, h 10 m and s 0.25 ms/m give qa 0.01, qc -0.0625 and a time of
			// 2.5 ms, which is 10 × 0.25.
			time = (-qb + Math.sqrt(d)) / (2 * qa);
		}
		return time;
	}

	/** The outline of the grid on the map. */
	public PlotLayer getLayer() throws Exception
	{
		MemoryTable table = table();
		// The first corner is repeated so the outline closes.
		int[][] corners = { { 0, 0 }, { nx - 1, 0 }, { nx - 1, ny - 1 }, { 0, ny - 1 }, { 0, 0 } };
		for (int[] c : corners)
			add(table, xAt(c[0], c[1]), yAt(c[0], c[1]), 0);
		PlotLayer layer = layer(table, false);
		layer.interpolate = true;
		layer.drawPoints = false;
		return layer;
	}

	/** The surface elevation of each column, on the map. */
	public PlotLayer getFirstLayer() throws Exception
	{
		MemoryTable table = table();
		for (int ix = 0; starts != null && ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
				add(table, xAt(ix, iy), yAt(ix, iy), starts[ix][iy]);
		}
		return layer(table, true);
	}

	/** The velocity of the nodes of level iz (elevation origin + iz * step) at or below the surface, on the map. */
	public PlotLayer getSliceLayer(int iz) throws Exception
	{
		MemoryTable table = table();
		iz = Math.max(0, Math.min(nz - 1, iz));
		for (int ix = 0; slowness != null && ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
			{
				// Only nodes at or below the column's surface; the 1e-6 keeps a node lying exactly
				// on it.
				if (origin + iz * step <= starts[ix][iy] + 1e-6)
					add(table, xAt(ix, iy), yAt(ix, iy), 1000 / slowness[ix][iy][iz]);
			}
		}
		return layer(table, true);
	}

	/** The velocity of the nodes of row iy at or below the surface: distance along the row against elevation. */
	public PlotLayer getRowLayer(int iy) throws Exception
	{
		MemoryTable table = table();
		iy = Math.max(0, Math.min(ny - 1, iy));
		for (int ix = 0; slowness != null && ix < nx; ix++)
		{
			// The elevation grows with iz, so the first node above the surface ends the column.
			for (int iz = 0; iz < nz && origin + iz * step <= starts[ix][iy] + 1e-6; iz++)
				add(table, ix * spacing, origin + iz * step, 1000 / slowness[ix][iy][iz]);
		}
		return layer(table, true);
	}

	/** The velocity at the depth (m) below the surface of each column that reaches that deep, on the map. */
	public PlotLayer getDepthLayer(float depth) throws Exception
	{
		MemoryTable table = table();
		for (int ix = 0; slowness != null && ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
			{
				// The depth as a fractional node index: surface 80, depth 30, origin -50 and step
				// 5 give 20. Below 0 the depth is deeper than the grid.
				double at = (starts[ix][iy] - depth - origin) / step;
				if (at < 0)
					continue;
				// Capped at nz - 2 so iz + 1 stays in the column. Above the top node, k is capped
				// at 1 and takes the top node.
				int iz = Math.min(nz - 2, (int) at);
				double k = Math.min(1, at - iz);
				float[] column = slowness[ix][iy];
				// Interpolates the slowness and then turns it into a velocity.
				double s = nz < 2 ? column[0] : (1 - k) * column[iz] + k * column[iz + 1];
				add(table, xAt(ix, iy), yAt(ix, iy), 1000 / s);
			}
		}
		return layer(table, true);
	}

	/**
	 * The depth (m) below the surface of each column at which the first arrivals of the last solveAt come at the
	 * time (ms), going down from the surface, on the map; columns they reach later than that at the surface are
	 * left out.
	 */
	public PlotLayer getTimeLayer(float time) throws Exception
	{
		MemoryTable table = table();
		for (int ix = 0; raw != null && ix < nx; ix++)
		{
			for (int iy = 0; iy < ny; iy++)
			{
				float[] column = raw[ix][iy];
				int top = surfaceIndex(ix, iy);
				// Written as a negation so that unreached (infinite) or NaN times are left out
				// too.
				if (!(column[top] <= time))
					continue;
				int iz = top;
				// Walks down only while the nodes stay reached by the time. The first later node
				// ends the walk, whatever lies below it.
				while (iz > 0 && column[iz - 1] <= time)
					iz--;
				double elevation = origin + iz * step;
				if (iz > 0)
					elevation -= step * (time - column[iz]) / (column[iz - 1] - column[iz]);
				add(table, xAt(ix, iy), yAt(ix, iy), starts[ix][iy] - elevation);
			}
		}
		return layer(table, true);
	}

	/** A table of points: x, y and a value. */
	protected static MemoryTable table() throws Exception
	{
		MemoryTable table = new MemoryTable();
		// add writes by column index, so the order of these columns must stay x, y, value.
		table.addColumn("x", ColumnType.Double);
		table.addColumn("y", ColumnType.Double);
		table.addColumn("value", ColumnType.Double);
		return table;
	}

	protected static void add(MemoryTable table, double x, double y, double value) throws Exception
	{
		int row = table.addRow();
		table.setDouble(row, 0, x);
		table.setDouble(row, 1, y);
		table.setDouble(row, 2, value);
	}

	/** A layer of the table's points, coloured by their value if coloured is set. */
	protected static PlotLayer layer(MemoryTable table, boolean coloured)
	{
		PlotLayer layer = new PlotLayer();
		layer.setData(table);
		layer.setXLabel("x");
		layer.setYLabel("y");
		if (coloured)
			layer.setZField("value");
		layer.marker = MarkerShape.FilledSquare;
		layer.size = 5;
		return layer;
	}
}
