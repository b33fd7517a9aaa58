/**
 * Helpers on the values of a Dataset's records: static, but for the amplitude gate (apply).
 */
public class DataSaver
{
	/**
	 * Stores the column's values anew in every record as offset + factor × value, rounded to the given number
	 * of decimals (so that values read with different precision compare equal). Nothing when the dataset lacks
	 * the column.
	 */
	public static void save(Dataset dataset, String table, String column, int offset, int factor, int decimals)
	{
		int index = dataset.getSchema().indexOf(table, column);
		if (index < 0)
			return;
		// With 2 decimals the unit is 100, so 1.23456 is stored as 1.23.
		double unit = Math.pow(10, decimals);
		for (int i = 0; i < dataset.size(); i++)
		{
			Column values = dataset.getRecord(i).values();
			// With offset 10 and factor 2, a value of 1.5 becomes 13.
			double value = offset + factor * values.getDouble(index);
			values.set(index, Math.round(value * unit) / unit);
		}
	}

	/**
	 * Keeps the uncorrected place of every record's samples the first time, and takes them back to it on later
	 * calls, so that the static corrections applied next (Calibrator.correctBaselineFull) replace earlier ones
	 * rather than add to them.
	 */
	public static void save(Dataset dataset)
	{
		for (int i = 0; i < dataset.size(); i++)
			dataset.getRecord(i).getBaseline().restore();
	}

	/** True when the dataset holds records and each of them has samples, so that it can be shown as traces. */
	public static boolean isSupported(Dataset dataset)
	{
		// An empty dataset is not shown as traces.
		if (dataset.size() < 1)
			return false;
		for (int i = 0; i < dataset.size(); i++)
			if (!dataset.getRecord(i).hasSamples())
				return false;
		return true;
	}

	/**
	 * The amplitude gate (ThresholdPanel): marks each record whose largest absolute sample is above the limit
	 * (Record.limitFlag) when enabled, and clears the marks otherwise.
	 */
	public void apply(Dataset dataset, boolean enabled, double limit)
	{
		for (int i = 0; i < dataset.size(); i++)
		{
			Record record = dataset.getRecord(i);
			// Records without samples are never marked. When the gate is disabled, every mark is
			// cleared.
			record.limitFlag = enabled && record.hasSamples() && record.getSamples().getMax() > limit;
		}
	}

	/** True when the record's value in the column is the given whole number. */
	public static boolean hasValue(Record record, int column, int value)
	{
		return record.values().getInt(column) == value;
	}

	/**
	 * Gives the records read back from a transect's point files (Transect.loadPointData), which keep only their
	 * keys, the values of their shots and receivers from the open project's tables (AppContext.prepare).
	 */
	public static void loadAttributes(Dataset dataset) throws Exception
	{
		AppContext.getInstance().prepare(dataset, true, true);
	}
}
