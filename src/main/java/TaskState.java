/**
 * What a Worker's panel (TaskProgressPanel) shows, as the worker's thread last set it: four lines of text
 * (0 the task, 2 its last message, 3 the one before), a summary (how the run stands), a detail (its time so far),
 * the progress in percent once the task has told one, and whether the worker's log table has new rows.
 * Each text keeps a flag, set when it changes and cleared when it is read.
 */
public class TaskState
{
	/**
	 * Indexes 0 to 3. Any other index throws.
	 */
	protected final String[] texts = { "", "", "", "" };
	protected final boolean[] textChanged = new boolean[4];
	protected String summary = "";
	protected String detail = "";
	/**
	 * -1 means no progress told yet.
	 */
	protected double progress = -1;
	protected boolean tableChanged;

	/**
	 * Synchronized because the worker's thread writes while the panel reads.
	 */
	public synchronized void setText(int index, String text)
	{
		// Null is stored as "".
		texts[index] = text == null ? "" : text;
		textChanged[index] = true;
	}

	public synchronized boolean isTextChanged(int index)
	{
		return textChanged[index];
	}

	/** The text; it counts as unchanged from now on. */
	public synchronized String getText(int index)
	{
		// Reading consumes the change; isTextChanged does not.
		textChanged[index] = false;
		return texts[index];
	}

	public synchronized String getSummary()
	{
		return summary;
	}

	public synchronized void setSummary(String summary)
	{
		this.summary = summary;
	}

	public synchronized String getDetail()
	{
		return detail;
	}

	public synchronized void setDetail(String detail)
	{
		this.detail = detail;
	}

	/** True once a progress has been set. */
	public synchronized boolean hasProgress()
	{
		return progress >= 0;
	}

	/** The progress in percent (0 to 100). */
	public synchronized double getProgress()
	{
		return progress;
	}

	public synchronized void setProgress(double percent)
	{
		progress = percent;
	}

	public synchronized boolean isTableChanged()
	{
		return tableChanged;
	}

	public synchronized void setTableChanged(boolean changed)
	{
		tableChanged = changed;
	}
}
