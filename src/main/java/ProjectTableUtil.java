import java.util.ArrayList;

/**
 * Static helpers on the names of the open project's result columns: whether a name is taken already,
 * and the clean-up of a name the user typed; and the layers of the project's tables.
 */
public class ProjectTableUtil
{
	public static int controlFlag;

	/**
	 * True when the open project's table of shots (if primary is set) or of receivers (if secondary is set)
	 * has a column of the given name.
	 */
	public static boolean exists(String name, boolean primary, boolean secondary) throws Exception
	{
		AppContext context = AppContext.getInstance();
		DataTable shots = primary ? context.getPrimaryTable() : null;
		DataTable receivers = secondary ? context.getSecondaryTable() : null;
		// && binds tighter than ||: true when either requested table has the column, and a table
		// not requested or not loaded counts as lacking it.
		return shots != null && shots.hasColumn(name) || receivers != null && receivers.hasColumn(name);
	}

	/** A layer of the points (columns x, y) of the open project's table of the name; null when no project is open. */
	public static PlotLayer get(String name) throws Exception
	{
		String project = AppContext.getInstance().getProjectDir();
		if (project == null)
			return null;
		PlotLayer layer = new PlotLayer();
		layer.setName(name);
		layer.setData(MemoryTable.create(project, name));
		layer.setXLabel("x");
		layer.setYLabel("y");
		return layer;
	}

	/** The names of the open project's transects (profiles), which lie in the project folder; empty when no project is open. */
	public static ArrayList<String> listProfiles() throws Exception
	{
		String project = AppContext.getInstance().getProjectDir();
		if (project == null)
			return new ArrayList<String>();
		return new DataFolder(project).getItemNames();
	}

	/**
	 * A layer of the points (columns x, y) of the open project's table of the name that lie within the search
	 * radius of the named transect's line; null when no project is open or there is no such transect.
	 */
	public static PlotLayer createProfileLayer(String table, String profile) throws Exception
	{
		PlotLayer layer = get(table);
		if (layer == null)
			return null;
		Transect transect = new DataFolder(AppContext.getInstance().getProjectDir()).findItemByShortName(profile);
		if (transect == null)
			return null;
		DataTable all = layer.getData();
		MemoryTable near = new MemoryTable();
		near.setName(table);
		int xOut = near.addColumn("x", ColumnType.Double);
		int yOut = near.addColumn("y", ColumnType.Double);
		int xIn = all.getColumnIndex("x");
		int yIn = all.getColumnIndex("y");
		// A table without x or y gives a layer with no rows rather than an error.
		if (xIn >= 0 && yIn >= 0)
		{
			for (int row = 0; row < all.getRowCount(); row++)
			{
				double x = all.getDouble(row, xIn);
				double y = all.getDouble(row, yIn);
				// A point exactly at the search radius is kept.
				if (distanceToLine(transect, x, y) <= transect.getSearchRadius())
				{
					int n = near.addRow();
					near.setDouble(n, xOut, x);
					near.setDouble(n, yOut, y);
				}
			}
		}
		// Marked ready only once every near point is in.
		near.setReady(true);
		layer.setData(near);
		return layer;
	}

	/** Distance of the point from the transect's line, between its start and end point. */
	protected static double distanceToLine(Transect transect, double x, double y)
	{
		double dx = transect.getEndX() - transect.getStartX();
		double dy = transect.getEndY() - transect.getStartY();
		double px = x - transect.getStartX();
		double py = y - transect.getStartY();
		double length2 = dx * dx + dy * dy;
		// t is where the point falls along the segment, clamped to 0..1 so points past an end
		// measure to that end point; a transect whose start equals its end gives t = 0, the
		// distance to the start. Example: start (0,0), end (10,0), point (15,3): t = 1.5 clamped
		// to 1, distance hypot(5,3) = 5.83.
		double t = length2 > 0 ? Math.max(0, Math.min(1, (px * dx + py * dy) / length2)) : 0;
		return Math.hypot(px - t * dx, py - t * dy);
	}

	/**
	 * A grid, of cells width by height, of the values of the column at the points (columns x, y) of the open
	 * project's table of shots; with complete set, the cells without points take theirs from the cells near them.
	 * An empty grid of one cell when no project is open or the table lacks the column.
	 */
	public static AppFlags loadGrid(double height, double width, String column, boolean complete) throws Exception
	{
		Canvas bins = new Canvas(null);
		// The arguments come height first, but setSizes takes width first.
		bins.setSizes(width, height);
		DataTable table = AppContext.getInstance().getPrimaryTable();
		// The extent starts inverted, min at MAX_VALUE and max at MIN_VALUE, so the first point
		// sets both ends; still inverted after addExtent means no point was added.
		int[] extent = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE };
		AppContext.addExtent(bins, table, extent);
		if (extent[0] > extent[1] || !table.hasColumn(column))
			return new AppFlags(bins, 0, 0, 0, 0);
		AppFlags grid = new AppFlags(bins, extent[0], extent[1], extent[2], extent[3]);
		int x = table.getColumnIndex("x");
		int y = table.getColumnIndex("y");
		int value = table.getColumnIndex(column);
		for (int row = 0; row < table.getRowCount(); row++)
			grid.addPoint(table.getDouble(row, x), table.getDouble(row, y), table.getDouble(row, value), 1.0F);
		if (complete)
			grid.complete();
		return grid;
	}

	/**
	 * The trimmed name with every character dropped that a name may not hold: letters, '_' and '-'
	 * are kept, digits and spaces only when allowed.
	 */
	public static String cleanName(String name, boolean allowDigits, boolean allowSpaces)
	{
		if (name == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// The name is trimmed again at the end because dropping a character can leave a space at
		// an end, e.g. "1 ab" becomes " ab" when digits are not allowed, then "ab".
		for (char c : name.trim().toCharArray())
		{
			if (CsvParser.hasValidCharacters(String.valueOf(c), allowDigits, allowSpaces, false))
				sb.append(c);
		}
		return sb.toString().trim();
	}
}
