import java.nio.ByteBuffer;

/**
 * One trace record of a Dataset: its values (one for each column of the dataset), its samples, and the marks
 * that filters and tools put on it. (This class shadows java.lang.Record, which no file here means.)
 */
public class Record
{
	/** The record's number, given by its dataset when it was made. */
	public int key;

	/** Filters clear it when the record falls outside their range. */
	public boolean included = true;
	/**
	 * isEnabled reads included, deleted and excluded; hidden and visible do not count for it.
	 */
	public boolean deleted;
	public boolean hidden;
	public boolean excluded;
	public boolean visible = true;

	/** Marks set by the threshold and limit checks. */
	public boolean thresholdFlag;
	public boolean limitFlag;

	/** What calibration found for the record. */
	public boolean calibrated;
	public float correction;
	public float baseValue;
	public float ratio;
	public float offset;

	/** The record's bytes as read from its file, where a reader keeps them. */
	public ByteBuffer rawData;

	private final Column values;
	private final SampleBuffer samples = new SampleBuffer();
	/**
	 * Field initialisers run in the order written, so samples must be declared before the baseline
	 * built on it.
	 */
	private final Baseline baseline = new Baseline(samples);
	private final Marker marker = new Marker();

	/** How the record is drawn: a display shows it only while view.visible is set. */
	public final ViewFlags view = new ViewFlags();

	public Record(ColumnMap schema, int key)
	{
		values = new Column(schema);
		this.key = key;
	}

	public Column values()
	{
		return values;
	}

	public SampleBuffer getSamples()
	{
		return samples;
	}

	/** The time datum of the samples, which static corrections shift. */
	public Baseline getBaseline()
	{
		return baseline;
	}

	public Marker marker()
	{
		return marker;
	}

	public boolean hasSamples()
	{
		// True once the record holds at least one sample.
		return samples.getLength() > 0;
	}

	/** False for a record deleted, excluded or left out by a filter. */
	public boolean isEnabled()
	{
		return included && !deleted && !excluded;
	}

	/** Gives the other record (of a dataset with the same columns) this one's values, samples and marks. */
	void copyTo(Record target)
	{
		// The target must have the same columns as this record.
		target.values.copyFrom(values);
		// The samples go through a fresh array, so the target keeps its own buffer.
		float[] copy = new float[samples.getLength()];
		samples.read(copy);
		target.samples.write(copy, copy.length);
		target.samples.setStep(samples.getStep());
		target.samples.setStart(samples.getStart());
		target.samples.horizontalScale = samples.horizontalScale;
		target.marker.sign = marker.sign;
		target.view.visible = view.visible;
		target.view.active = view.active;
		target.view.dirty = view.dirty;
		// The key is copied too, so both records then share one key, and RecordEditor updates
		// both.
		target.key = key;
		target.included = included;
		target.deleted = deleted;
		target.hidden = hidden;
		target.excluded = excluded;
		target.visible = visible;
		target.thresholdFlag = thresholdFlag;
		target.limitFlag = limitFlag;
		target.calibrated = calibrated;
		target.correction = correction;
		target.baseValue = baseValue;
		target.ratio = ratio;
		target.offset = offset;
		// rawData is the same ByteBuffer, shared by both records, not a copy.
		target.rawData = rawData;
	}
}
