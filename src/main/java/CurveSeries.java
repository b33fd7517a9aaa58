import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * Points of the project's shot or receiver table as a layer of a map: drawn at their positions (X, Y), coloured
 * by their values (VALUE) where load gave them a column. compute makes it the section of the near-surface model
 * (AccountStore) along a line: the points within a width of the line, ordered by their distance along it
 * (DISTANCE), with the surface elevation and the base of each layer (getSectionColumns), which the section plots
 * (CurveTableModel) draw against the distance; on the map it shows the line and those points. Its observers are
 * told each time it is computed (source: the series).
 */
public class CurveSeries extends PlotLayer
{
	/** The place in a chart's layers for a series drawn over the others (LayerEditSession.addLayer). */
	public static final int OVERLAY = -1;

	/** Columns of the series' table. */
	public static final String X = "x";
	public static final String Y = "y";
	public static final String VALUE = "value";
	public static final String DISTANCE = "distance";

	/** The line of the section; a line of no length selects no points. */
	public double x1, y1, x2, y2;

	protected final ArrayList<String> sectionColumns = new ArrayList<String>();
	protected final Notifier notifier = new Notifier();
	protected boolean section;

	public CurveSeries()
	{
		setXLabel(X);
		setYLabel(Y);
		setData(new MemoryTable());
	}

	public Notifier getNotifier()
	{
		return notifier;
	}

	/** The columns of the section (the surface and the layers' bases), each a line over DISTANCE. */
	public ArrayList<String> getSectionColumns()
	{
		// A copy, so callers cannot change the series' own list.
		return new ArrayList<String>(sectionColumns);
	}

	/** Takes the points of the table, with the values of the column as their VALUE when the table has it. */
	public void load(DataTable source, String column) throws Exception
	{
		section = false;
		sectionColumns.clear();
		// Without the column the table has only X and Y, and the points are not coloured.
		boolean values = column != null && !column.isEmpty() && source.hasColumn(column);
		DataTable table = newTable(values ? new String[] { X, Y, VALUE } : new String[] { X, Y });
		int x = source.getColumnIndex(X), y = source.getColumnIndex(Y), v = values ? source.getColumnIndex(column) : -1;
		for (int row = 0; row < source.getRowCount(); row++)
		{
			int r = table.addRow();
			table.setDouble(r, 0, source.getDouble(row, x));
			table.setDouble(r, 1, source.getDouble(row, y));
			if (values)
				table.setDouble(r, 2, source.getDouble(row, v));
		}
		setZField(values ? VALUE : "");
		setData(table);
	}

	/**
	 * Makes the series the section along the line from (x1, y1) to (x2, y2): the points of the project's shot
	 * table (primary) or receiver table that lie within width of the line and beside it, ordered by their distance
	 * along it, with the surface (AccountStore.SURFACE) and the base of each layer the table has.
	 */
	public void compute(AccountStore project, double x1, double y1, double x2, double y2, boolean primary, double width) throws Exception
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// Set before the early return, so paint draws the line even when no point is selected.
		section = true;
		sectionColumns.clear();
		setZField("");
		DataTable source = project == null ? null : primary ? project.getPrimaryTable() : project.getSecondaryTable();
		double length = Math.hypot(x2 - x1, y2 - y1);
		// A missing table, a line of no length or a table without X or Y gives an empty table;
		// observers are still told.
		if (source == null || length == 0 || !source.hasColumn(X) || !source.hasColumn(Y))
		{
			setData(newTable(new String[] { X, Y, DISTANCE }));
			notifier.notifyListeners(this, null);
			return;
		}
		if (source.hasColumn(AccountStore.SURFACE))
			sectionColumns.add(AccountStore.SURFACE);
		// Only layers with an Elevation curve whose column the table has add a base.
		for (int layer = 0; layer < project.getLayerCount(); layer++)
		{
			String base = project.getColumnName(layer, CurveType.Elevation);
			if (project.getLayer(layer).getCurveTypes().contains(CurveType.Elevation) && source.hasColumn(base))
				sectionColumns.add(base);
		}
		// Order X, Y, DISTANCE, then the section columns; from and each point use the same
		// indices.
		String[] names = new String[3 + sectionColumns.size()];
		names[0] = X;
		names[1] = Y;
		names[2] = DISTANCE;
		for (int i = 0; i < sectionColumns.size(); i++)
			names[3 + i] = sectionColumns.get(i);
		int[] from = new int[names.length];
		for (int i = 0; i < names.length; i++)
			from[i] = i == 2 ? -1 : source.getColumnIndex(names[i]);

		// Unit vector of the line: from (0,0) to (3,4), length 5, gives (0.6, 0.8); the point
		// (3,0) then lies 1.8 along and 2.4 beside it.
		double ux = (x2 - x1) / length, uy = (y2 - y1) / length;
		ArrayList<double[]> points = new ArrayList<double[]>();
		for (int row = 0; row < source.getRowCount(); row++)
		{
			double dx = source.getDouble(row, from[0]) - x1, dy = source.getDouble(row, from[1]) - y1;
			double along = dx * ux + dy * uy;
			// Both ends and the width are inclusive; width counts on either side of the line.
			if (along < 0 || along > length || Math.abs(dx * uy - dy * ux) > width)
				continue;
			double[] point = new double[names.length];
			for (int i = 0; i < names.length; i++)
				point[i] = i == 2 ? along : source.getDouble(row, from[i]);
			points.add(point);
		}
		// Ordered so the section plots draw along the line; List.sort is stable, so points at the
		// same distance keep the table's order.
		points.sort((a, b) -> Double.compare(a[2], b[2]));
		DataTable table = newTable(names);
		for (double[] point : points)
		{
			int r = table.addRow();
			for (int i = 0; i < names.length; i++)
				table.setDouble(r, i, point[i]);
		}
		setData(table);
		notifier.notifyListeners(this, null);
	}

	protected static DataTable newTable(String[] columns) throws Exception
	{
		DataTable table = new MemoryTable();
		for (String column : columns)
			table.addColumn(column, ColumnType.Double);
		return table;
	}

	/** The points (coloured by their values, if they have them); a section also draws its line. */
	@Override
	public void paint(Graphics2D g, HoverTarget view, Stroke stroke) throws Exception
	{
		// Only a computed section with a line of some length draws the line.
		if (visible && section && (x1 != x2 || y1 != y2))
		{
			g.setColor(color);
			g.setStroke(stroke);
			g.drawLine((int) Math.round(view.toPixelX(x1)), (int) Math.round(view.toPixelY(y1)),
					(int) Math.round(view.toPixelX(x2)), (int) Math.round(view.toPixelY(y2)));
		}
		// The points are drawn after the line, over it.
		super.paint(g, view, stroke);
	}
}
