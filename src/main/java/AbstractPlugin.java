import javax.swing.JComponent;

/**
 * A step of a processing sequence (AudioProcessor): it takes a set of trace records, works on their samples or
 * values in process, and hands the set on as its output (getDataset(0)). It keeps its parameters in the
 * settings (Preferences), edited on its settings panel (createPanel), and tells its observers when the user
 * changed them (fireEvent). A source (start, step, getResult) hands out records of its own, batch by batch.
 * Its constructor sets how it is listed (name, category, key, description) and shown (the flags).
 */
public abstract class AbstractPlugin
{
	/** Guard field read by RowColumnRange (as SequenceProcessor.loopGuard); it stays 0. */
	public static int loopGuard;

	/** Short name of the plugin. */
	protected String name = "";

	/** The menu group the plugin is listed under (CommandRegistry). */
	protected String category = "";

	/** The key its settings are kept under. */
	protected String key = "";

	/** What the plugin does, shown as the tooltip of its menu item. */
	protected String description = "";

	/** Its settings panel is shown as soon as it is added to a sequence (ConfigFlags). */
	protected boolean configurable;

	/** It takes part when its sequence runs. */
	protected boolean enabled = true;

	/** It is offered in the plugin menu. */
	protected boolean visible = true;

	/** A setting of the plugin's own: it starts without waiting for the user. */
	protected boolean autoStart;

	/** A setting of the plugin's own: it has a help text. */
	protected boolean helpEnabled;

	/** Cleared by process when it fails, with the reason in errorMessage. */
	protected boolean valid = true;
	/**
	 * Null until process fails. run clears it before each call.
	 */
	protected String errorMessage;

	/** What a source last did, e.g. how many of its records it handed out so far. */
	protected String summary = "";

	/** The store the plugin keeps its parameters in: the program's settings. */
	protected final Preferences settings = new Preferences();

	/**
	 * Observers are reachable only through addObserver and fireEvent.
	 */
	private final Notifier observers = new Notifier();

	/** Name of the plugin as its sequence shows it. */
	public abstract String getTitle();

	/** Takes what its settings panel shows into the settings, without telling the observers. */
	public abstract void refresh();

	/** True when the plugin has a settings panel (createPanel). */
	public abstract boolean isAvailable();

	/** The plugin's settings panel; built on the first call. */
	public abstract JComponent createPanel() throws Exception;

	/** Works on the records; on failure clears valid and sets errorMessage. */
	protected abstract void process(Dataset data) throws Exception;

	/** The index-th set of records the plugin holds, 0 being its output; null if it has none. */
	public abstract Dataset getDataset(int index) throws Exception;

	/** A source readies its first batch; false when it has none. Not a source: false. */
	public boolean start()
	{
		return false;
	}

	/** A source reads its next batch (getResult); false when it has no more. */
	public boolean step()
	{
		return false;
	}

	/** How far a source got, in percent. */
	public double getProgress()
	{
		return 0;
	}

	/** The batch a source read last. */
	public Dataset getResult()
	{
		return null;
	}

	/**
	 * Runs the plugin on the records and gives the records it hands on: its output, or the records themselves
	 * if it holds none.
	 * @throws Exception with the plugin's errorMessage when it failed
	 */
	public Dataset run(Dataset data) throws Exception
	{
		// Both are reset so a failure from an earlier run does not carry over.
		valid = true;
		errorMessage = null;
		process(data);
		if (!valid)
			throw new Exception(errorMessage);
		Dataset output = getDataset(0);
		// A plugin that holds no output passes its input through unchanged.
		return output != null ? output : data;
	}

	public void addObserver(Observer observer)
	{
		observers.addObserver(observer);
	}

	/** Tells the observers that the user changed a setting of the plugin (change: the key of what changed). */
	protected void fireEvent(Object source, String change)
	{
		observers.notifyListeners(source, change);
	}
}
