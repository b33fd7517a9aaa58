import java.util.ArrayList;

/**
 * A set of trace records with one ColumnMap for all of them: every record has a value for each column of the map,
 * and its samples. Readers fill it with newRecord; tools walk it with size and getRecord.
 */
public class Dataset
{
	/** Where the source locator put the source it found: set once it has one. */
	public boolean ready;
	public double angle;
	public double distance;
	public double sourceX;
	public double sourceY;

	private final ColumnMap schema = new ColumnMap();
	private final ArrayList<Record> records = new ArrayList<Record>();
	private final Annotator legend = new Annotator();

	/** The legend of the series drawn from this dataset. */
	public Annotator legend()
	{
		return legend;
	}

	public ColumnMap getSchema()
	{
		return schema;
	}

	public int size()
	{
		return records.size();
	}

	public Record getRecord(int index)
	{
		return records.get(index);
	}

	/** Adds an empty record at the end and returns it. */
	public Record newRecord()
	{
		Record record = new Record(schema, records.size());
		records.add(record);
		return record;
	}

	/**
	 * Drops every record, before the dataset is filled again; the columns go too when clearSchema is set.
	 */
	public void reset(boolean clearSchema)
	{
		records.clear();
		if (clearSchema)
			schema.reset();
	}

	/** Makes the target hold the same columns and a copy of every record. */
	public void copyTo(Dataset target)
	{
		if (target == this)
			return;
		target.records.clear();
		target.schema.copyFrom(schema);
		for (Record record : records)
		{
			Record copy = target.newRecord();
			record.copyTo(copy);
		}
	}

	/** A copy of the dataset as it is now. */
	public Dataset getSnapshot()
	{
		Dataset copy = new Dataset();
		copyTo(copy);
		return copy;
	}

	/**
	 * Sorts the records by the values of two columns, in one of RecordComparator's orders: 0 ascending by the first
	 * column, then the second; 1 the same descending; 2 ascending by the second column, then the first; 3 that descending.
	 * A column the dataset does not have is not used.
	 */
	@SuppressWarnings("unchecked")
	public void sort(int order, String table1, String column1, String table2, String column2)
	{
		int first = schema.indexOf(table1, column1);
		int second = schema.indexOf(table2, column2);
		ArrayList<SortRecord> keyed = new ArrayList<SortRecord>();
		for (Record record : records)
			keyed.add(new SortRecord(record, first < 0 ? 0 : record.values().getDouble(first), second < 0 ? 0 : record.values().getDouble(second)));
		keyed.sort(new RecordComparator(order));
		records.clear();
		for (SortRecord key : keyed)
			records.add(key.record);
	}

	/** Sets the column to the value in every record; nothing when the dataset has no such column. */
	public void setColumnValue(int value, String table, String column)
	{
		int index = schema.indexOf(table, column);
		if (index < 0)
			return;
		for (Record record : records)
			record.values().set(index, value);
	}

	/** Brings the column's values that lie outside min..max to the nearer end; nothing when there is no such column. */
	public void clipRange(String table, String column, double min, double max)
	{
		int index = schema.indexOf(table, column);
		if (index < 0)
			return;
		for (Record record : records)
		{
			double value = record.values().getDouble(index);
			record.values().set(index, Math.max(min, Math.min(max, value)));
		}
	}
}
