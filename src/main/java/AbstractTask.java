import java.util.HashMap;

/**
 * A piece of work that a TaskRunner runs from a TaskRegistry. A subclass does its work in execute,
 * reporting progress to the listener and setting failed and errorMessage when it fails; it stops early
 * once cancelled is set. Its constructor sets how it is shown (active, title) and its own settings.
 */
public abstract class AbstractTask
{
	/** Guard flag read by TaskRegistry; stays false. */
	public static boolean singleShot;

	/** The task shows its progress while it runs (TaskRegistry.hasActiveTasks: the runner opens a progress window). */
	public boolean active;

	/** What the progress window shows as the task's name. */
	public String title = "";

	/** A setting of the task's own: whether it may be run again. */
	public boolean repeatable;

	/** A setting of the task's own: the number of records it handles at a time. */
	public int bufferSize;

	/** A setting of the task's own: it starts without waiting for the user. */
	public boolean autoStart;

	/** Parameters of the task, by key. */
	public HashMap<String, Object> values = new HashMap<String, Object>();

	/** Set (e.g. by the runner) to ask the task to stop early. */
	public volatile boolean cancelled;

	/** Set by the task when it fails, with the reason in errorMessage. */
	public boolean failed;
	/**
	 * Empty rather than null when the task has not failed.
	 */
	public String errorMessage = "";

	/**
	 * Readies the task for a run; the runner calls it first. Nothing by default.
	 */
	protected void reset()
	{
	}

	/**
	 * Does the work.
	 * @return true when the task has completed
	 */
	public abstract boolean execute(ProgressListener progress);
}
