import java.util.ArrayList;
import java.util.function.IntFunction;

/**
 * A set of trace records with one ColumnMap for all of them: every record has a value for each column of the map,
 * and its samples. Readers fill it with newRecord; tools walk it with size and getRecord.
 */
public class Dataset
{
	/** Where the source locator put the source it found: set once it has one. */
	public boolean ready;
	/**
	 * angle, distance, sourceX and sourceY hold meaning only once ready is set.
	 */
	public double angle;
	public double distance;
	public double sourceX;
	public double sourceY;

	/** The last stage (layer) of a calibration model: stages run from 1 to STAGES. */
	public static final int STAGES = 6;

	/**
	 * The stage fields, set by prepare: for each stage (the index) the column that holds the stage's value of the
	 * record's source, in the sources' table (ProjectConfig.SOURCES), named as ColumnNames names that stage's columns:
	 * the velocity (upper: resultColumn), base (boundColumn), offset (extraColumn), rate (stageColumn), the first and
	 * second phase (firstAuxColumn, secondAuxColumn) and amplitude (firstValueColumn, secondValueColumn).
	 * lowerFields is the velocity under the record's receiver, the result column of the receivers' table.
	 */
	public int[] upperFields;
	public int[] lowerFields;
	public int[] offsetFields;
	public int[] rateFields;
	public int[] baseFields;
	public int[] firstPhaseFields;
	public int[] secondPhaseFields;
	public int[] firstAmplitudeFields;
	public int[] secondAmplitudeFields;

	private final ColumnMap schema;
	private final ArrayList<Record> records = new ArrayList<Record>();
	private final Annotator legend = new Annotator();

	/** The light the records are shaded with where they are shown (AngleInputPanel); null for none. */
	protected Rotation rotation;

	public Dataset()
	{
		this(new ColumnMap());
	}

	/** A dataset whose records have the columns of the map (which it shares with another dataset, see subset). */
	private Dataset(ColumnMap schema)
	{
		this.schema = schema;
	}

	/**
	 * A dataset of some of this one's records: the same record objects, with this dataset's columns (one map for
	 * both), so that what is done to the records or the columns through the one shows in the other.
	 */
	public Dataset subset(Iterable<Record> members)
	{
		// The records are not copied: a change to one shows in both datasets.
		Dataset part = new Dataset(schema);
		for (Record record : members)
			part.records.add(record);
		return part;
	}

	public void setRotation(Rotation rotation)
	{
		this.rotation = rotation;
	}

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
		// A record is given the shared column map and its position at the time it is added; a
		// later sort does not change that position.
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
		// Without clearSchema the column indices stay valid, so a reader can refill the dataset
		// and keep using them.
		if (clearSchema)
			schema.reset();
	}

	/** Makes the target hold the same columns and a copy of every record. */
	public void copyTo(Dataset target)
	{
		// Copying onto itself would clear the very records being read.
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

	/** Sorts the records by the values of one column, in one of RecordComparator's orders (see above). */
	public void sort(int order, String table, String column)
	{
		sort(order, table, column, null, null);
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
			// When min is greater than max, every value becomes min.
			record.values().set(index, Math.max(min, Math.min(max, value)));
		}
	}

	/**
	 * Sets the stage fields (see upperFields); a stage column the dataset lacks is added, its values read 0.
	 */
	public void prepare()
	{
		upperFields = stageFields(ProjectConfig.SOURCES, ColumnNames::resultColumn);
		lowerFields = stageFields(ProjectConfig.RECEIVERS, ColumnNames::resultColumn);
		baseFields = stageFields(ProjectConfig.SOURCES, ColumnNames::boundColumn);
		offsetFields = stageFields(ProjectConfig.SOURCES, ColumnNames::extraColumn);
		rateFields = stageFields(ProjectConfig.SOURCES, ColumnNames::stageColumn);
		firstPhaseFields = stageFields(ProjectConfig.SOURCES, ColumnNames::firstAuxColumn);
		secondPhaseFields = stageFields(ProjectConfig.SOURCES, ColumnNames::secondAuxColumn);
		firstAmplitudeFields = stageFields(ProjectConfig.SOURCES, ColumnNames::firstValueColumn);
		secondAmplitudeFields = stageFields(ProjectConfig.SOURCES, ColumnNames::secondValueColumn);
	}

	private int[] stageFields(String table, IntFunction<String> column)
	{
		int[] fields = new int[STAGES + 1];
		// Slot 0 is unused (-1), so stage numbers 1 to STAGES index the array directly.
		fields[0] = -1;
		for (int stage = 1; stage <= STAGES; stage++)
			fields[stage] = schema.addColumn(table, column.apply(stage), ColumnType.Double);
		return fields;
	}

	/**
	 * The time span of the records' samples, from the earliest first sample to the latest last one (0 to 0 when
	 * no record has samples), and the number of records.
	 */
	public Region getRegion()
	{
		Region region = new Region();
		region.count = records.size();
		boolean first = true;
		for (Record record : records)
		{
			if (!record.hasSamples())
				continue;
			SampleBuffer samples = record.getSamples();
			float start = samples.getStart();
			// Start 100, 500 samples and step 2 give an end of 1098.
			float end = start + (samples.getLength() - 1) * samples.getStep();
			// The region starts from the first record that has samples, not from 0.
			region.start = first ? start : Math.min(region.start, start);
			region.end = first ? end : Math.max(region.end, end);
			first = false;
		}
		return region;
	}

	/**
	 * Ends the loading of the records: pads every record's samples with zeros, before and after, so that they
	 * cover the whole region, each as nearly as its own step allows. Records without samples stay so.
	 */
	public void complete()
	{
		Region region = getRegion();
		for (Record record : records)
		{
			SampleBuffer samples = record.getSamples();
			float step = samples.getStep();
			// A step of 0 or less is skipped, so the divisions below never divide by it.
			if (!record.hasSamples() || step <= 0)
				continue;
			int length = samples.getLength();
			// With a region start of 0, a sample start of 100 and step 4, 25 zeros go before.
			int before = Math.max(0, Math.round((samples.getStart() - region.start) / step));
			// With a region end of 1098, start 100, step 2 and 400 samples, round(998 / 2) + 1 -
			// 400 gives 100 zeros after.
			int after = Math.max(0, Math.round((region.end - samples.getStart()) / step) + 1 - length);
			if (before == 0 && after == 0)
				continue;
			float[] own = new float[length];
			samples.read(own);
			float[] padded = new float[before + length + after];
			System.arraycopy(own, 0, padded, before, length);
			samples.write(padded, padded.length);
			// The start moves back by the padding, so the samples keep their times. In the example
			// above, 100 - 25 × 4 gives 0.
			samples.setStart(samples.getStart() - before * step);
		}
	}
}
