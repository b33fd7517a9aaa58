/**
 * Runs over the records' table (DataManager.getTable), a row for each record: for each record it sets the current
 * sample (its row, the rows of its shot and receiver, and its position: its offset without the sign) and calls
 * onSample; finish is called once at the end.
 */
public abstract class SampleScanner
{
	/** The current record's row in the records' table. */
	protected long sampleRow;

	/** The row of the current record's shot in the primary table, and of its receiver in the secondary table; -1 for none. */
	protected int indexA;
	protected int indexB;

	/** The current record's position: its offset (ProjectConfig.OFFSET) without the sign. */
	protected double position;

	/** Calls onSample for each record of the table, then finish; reports the progress. */
	public void scan(DataTable records, ProgressListener progress) throws Exception
	{
		AppContext context = AppContext.getInstance();
		Index shots = context.getPrimaryIndex();
		Index receivers = context.getSecondaryIndex();
		int rows = records.getRowCount();
		// With no rows the columns are not looked up, but finish still runs once.
		if (rows > 0)
		{
			int ffid = records.getColumnIndex(ProjectConfig.FFID);
			int channel = records.getColumnIndex(ProjectConfig.CHANNEL);
			int offset = records.getColumnIndex(ProjectConfig.OFFSET);
			for (int row = 0; row < rows; row++)
			{
				sampleRow = row;
				// Without an index, every record gets -1; otherwise rowOf's answer is used as it
				// is.
				indexA = shots == null ? -1 : shots.rowOf(records.getInt(row, ffid));
				indexB = receivers == null ? -1 : receivers.rowOf(records.getInt(row, channel));
				// Example: offsets -250 and 250 both give position 250.
				position = Math.abs(records.getDouble(row, offset));
				onSample();
				if (progress != null)
					progress.setProgress(100.0 * (row + 1) / rows);
			}
		}
		finish();
	}

	/** Handles the current sample. */
	public abstract void onSample() throws Exception;

	/** Runs once, after the last sample. */
	public abstract void finish() throws Exception;
}
