import java.util.ArrayList;

/**
 * A processing sequence: the plugins that a set of trace records goes through, in order, each working on what
 * the one before handed on (process). The plugins offered for it are those of its category (PopupMenuButton);
 * its listeners are told when one is added, or when the user changed one's settings.
 */
public class AudioProcessor implements Observer
{
	protected final String category;
	protected final ArrayList<AbstractPlugin> plugins = new ArrayList<AbstractPlugin>();
	protected final Notifier listeners = new Notifier();

	public AudioProcessor(String category)
	{
		this.category = category;
	}

	/** The menu group of the plugins the sequence takes. */
	public String getCategory()
	{
		return category;
	}

	public ArrayList<AbstractPlugin> getPlugins()
	{
		return plugins;
	}

	/** Appends the plugin to the sequence. */
	public void add(AbstractPlugin plugin)
	{
		plugins.add(plugin);
		// Registering here routes the plugin's settings changes to onValueChanged, and from there
		// to this sequence's listeners.
		plugin.addObserver(this);
		// For an added plugin the sequence is the source; for a settings change, the plugin is.
		listeners.notifyListeners(this, plugin);
	}

	public void addListener(Observer listener)
	{
		listeners.addObserver(listener);
	}

	/** Readies the sequence for a run: each plugin takes what its settings panel shows into its settings. */
	public void prepare()
	{
		for (AbstractPlugin plugin : plugins)
			plugin.refresh();
	}

	/**
	 * Runs the records through the enabled plugins, in order, and gives what the last one handed on.
	 * @throws Exception when a plugin failed, with its message; the plugins after it do not run
	 */
	public Dataset process(Dataset data) throws Exception
	{
		// The loop runs over a copy, so a plugin added during a run does not disturb it. Such a
		// plugin runs only on the next call.
		for (AbstractPlugin plugin : new ArrayList<AbstractPlugin>(plugins))
			if (plugin.enabled)
				data = plugin.run(data);
		return data;
	}

	/** A plugin's settings changed: tells the listeners, the plugin being the source. */
	public void onValueChanged(Object source, Object arg)
	{
		listeners.notifyListeners(source, arg);
	}
}
