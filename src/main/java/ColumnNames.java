/**
 * Names of the columns the program adds to its tables, built from an index (a field, layer, scan or stage
 * number), and the column selections its queries take. Each builder has its own prefix, so that every
 * name is distinct and stays the same from run to run.
 */
public class ColumnNames
{
	/** Query selection: every column of the result. */
	public static final String ALL = "all";
	/** Query selection: the source's default columns. */
	public static final String DEFAULT = "default";
	/** Query selection: the name columns only. */
	public static final String names = "names";
	/** Query selection: the z (value) column. */
	public static final String z = "z";
	/** The source a model's points came from, as recorded in its properties. */
	public static final String SOURCE = "source";

	/**
	 * Changing any prefix gives names that no longer match those made before.
	 */
	public static String nameOf(int index)
	{
		// Prefixes differ, so field_3 and grid_3 never collide.
		return "field_" + index;
	}

	public static String get(int index)
	{
		return "grid_" + index;
	}

	public static String getName(int index)
	{
		return "signal_" + index;
	}

	public static String forLayer(int layer)
	{
		return "depth_" + layer;
	}

	public static String boundColumn(int index)
	{
		return "bound_" + index;
	}

	public static String resultColumn(int index)
	{
		return "result_" + index;
	}

	public static String firstValueColumn(int index)
	{
		// The "value" and "aux" prefixes keep these names distinct from the aux columns below.
		return "first_value_" + index;
	}

	public static String secondValueColumn(int index)
	{
		return "second_value_" + index;
	}

	public static String firstAuxColumn(int index)
	{
		return "first_aux_" + index;
	}

	public static String secondAuxColumn(int index)
	{
		return "second_aux_" + index;
	}

	public static String extraColumn(int index)
	{
		return "extra_" + index;
	}

	public static String stageColumn(int index)
	{
		return "stage_" + index;
	}

	/**
	 * The scan number makes one flag column per scan, with the same index for all three flags.
	 */
	public static String enabledName(int scan)
	{
		return "enabled_" + scan;
	}

	public static String visibleName(int scan)
	{
		return "visible_" + scan;
	}

	public static String lockedName(int scan)
	{
		return "locked_" + scan;
	}

	public static String limitName(int index)
	{
		return "limit_" + index;
	}

	public static String fillName(int index)
	{
		return "fill_" + index;
	}
}
