/**
 * Static helpers on the names of the open project's result columns: whether a name is taken already,
 * and the clean-up of a name the user typed; and the layers of the project's tables.
 */
public class Config5
{
	public static int controlFlag;

	/**
	 * True when the open project's table of shots (if primary is set) or of receivers (if secondary is set)
	 * has a column of the given name.
	 */
	public static boolean exists(String name, boolean primary, boolean secondary) throws Exception
	{
		AppContext3 context = AppContext3.getInstance();
		DataTable shots = primary ? context.getPrimaryTable() : null;
		DataTable receivers = secondary ? context.getSecondaryTable() : null;
		return shots != null && shots.hasColumn(name) || receivers != null && receivers.hasColumn(name);
	}

	/** A layer of the points (columns x, y) of the open project's table of the name; null when no project is open. */
	public static PlotLayer get(String name) throws Exception
	{
		String project = AppContext3.getInstance().getProjectDir();
		if (project == null)
			return null;
		PlotLayer layer = new PlotLayer();
		layer.setName(name);
		layer.setData(MemoryTable.create(project, name));
		layer.setXLabel("x");
		layer.setYLabel("y");
		return layer;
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
		for (char c : name.trim().toCharArray())
		{
			if (CsvParser.hasValidCharacters(String.valueOf(c), allowDigits, allowSpaces, false))
				sb.append(c);
		}
		return sb.toString().trim();
	}
}
