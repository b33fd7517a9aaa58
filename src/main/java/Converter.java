/**
 * Maps a value kind to the index of its choice in a list of all kinds in order (SettingsDialog3), and back; and
 * converts the records' elevations to times at the velocity that dialog sets (AppContext.getValue), for the static
 * corrections (Calibrator).
 */
public class Converter
{
	/** The column (of ProjectConfig.GROUP) convert fills: the record's elevation correction, in ms. */
	public static final String ELEVATION_STATIC = "elevation_static";

	protected static final Converter instance = new Converter();

	public static Converter getInstance()
	{
		return instance;
	}

	/**
	 * Gives each record the time (ms) that takes its source and its receiver from their elevations down to the
	 * datum at elevation 0 at the velocity AppContext.getValue: negative for a record above the datum. Records
	 * without elevations get 0.
	 */
	public void convert(Dataset dataset)
	{
		ColumnMap schema = dataset.getSchema();
		int field = schema.addColumn(ProjectConfig.GROUP, ELEVATION_STATIC, ColumnType.Double);
		int source = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.SOURCE_Z);
		int receiver = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.RECEIVER_Z);
		int scalar = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.ELEVATION_SCALAR);
		double velocity = AppContext.getInstance().getValue();
		for (int r = 0; r < dataset.size(); r++)
		{
			Column values = dataset.getRecord(r).values();
			double z = 0;
			// Both elevations are needed; otherwise z stays 0 and the record gets 0 ms.
			if (source >= 0 && receiver >= 0)
				z = (scalar < 0 ? 1 : ProjectConfig.scalar(values.getDouble(scalar))) * (values.getDouble(source) + values.getDouble(receiver));
			// Times 1000 for ms: elevations 100 and 120 at velocity 2000 give -1000 * 220 / 2000 =
			// -110.
			values.set(field, -1000 * z / velocity);
		}
	}

	public static int toIndex(ChoiceOption option)
	{
		return option.ordinal();
	}

	/** The kind at the given index of the choice list. */
	public static ChoiceOption toOption(int index)
	{
		// The list must hold the kinds in declaration order; an index outside it throws.
		return ChoiceOption.values()[index];
	}
}
