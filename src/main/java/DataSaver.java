/**
 * Static helpers on the values of a Dataset's records.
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
		double unit = Math.pow(10, decimals);
		for (int i = 0; i < dataset.size(); i++)
		{
			Column values = dataset.getRecord(i).values();
			double value = offset + factor * values.getDouble(index);
			values.set(index, Math.round(value * unit) / unit);
		}
	}

	/** True when the record's value in the column is the given whole number. */
	public static boolean hasValue(Record record, int column, int value)
	{
		return record.values().getInt(column) == value;
	}
}
