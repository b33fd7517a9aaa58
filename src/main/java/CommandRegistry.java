import java.util.ArrayList;

/**
 * The program's plugins, one of each, by the menu group they are listed under (their category): the plugin
 * menu (PopupMenuButton) offers them.
 */
public class CommandRegistry
{
	/** The plugin classes of the program; one that is not part of this build is left out. */
	private static final String[] PLUGINS = { "AdaptiveGainEffect", "AngleInputPanel", "AudioSettingsPanel",
		"DerivativeEffect", "ExpressionSettingsPanel", "FileExportPanel", "FilterEffect", "FloatInputPanel",
		"OutputView", "ParameterPanel", "PowerScalePlugin", "SequenceProcessor", "SettingsPanel2", "SourceLocator",
		"SourcePanel", "SpectrumAligner", "SpectrumDialog", "SummaryPanel2", "SweepSettingsPanel", "SweepSimulation",
		"ThresholdPanel", "TrendSettingsPlugin" };

	/**
	 * Made on the first getInstance; synchronized so only one registry is made.
	 */
	private static CommandRegistry instance;

	protected final ArrayList<AbstractPlugin> actions = new ArrayList<AbstractPlugin>();

	public static synchronized CommandRegistry getInstance()
	{
		if (instance == null)
			instance = new CommandRegistry();
		return instance;
	}

	protected CommandRegistry()
	{
		// The order of PLUGINS is the order of the plugins, and of the menu groups.
		for (String name : PLUGINS)
		{
			try
			{
				// Simple names, so the classes must be in the default package.
				Class<?> type = Class.forName(name);
				// A listed class that is not a plugin is skipped without a log.
				if (AbstractPlugin.class.isAssignableFrom(type))
					actions.add((AbstractPlugin) type.getDeclaredConstructor().newInstance());
			}
			catch (ClassNotFoundException e)
			{
				// not part of this build
			}
			catch (Exception e)
			{
				// A plugin that fails to construct is logged and left out; the rest still load.
				ErrorLog.log(e);
			}
		}
	}

	/**
	 * The menu groups of the plugins offered: all of them, or the category alone (if a plugin is listed under it).
	 */
	public ArrayList<String> getTags(boolean includeAll, String category)
	{
		ArrayList<String> tags = new ArrayList<String>();
		for (AbstractPlugin action : actions)
			if (action.visible && !tags.contains(action.category) && (includeAll || action.category.equals(category)))
				tags.add(action.category);
		return tags;
	}

	/** The plugins offered under the menu group. */
	public ArrayList<AbstractPlugin> getActions(String tag)
	{
		ArrayList<AbstractPlugin> list = new ArrayList<AbstractPlugin>();
		for (AbstractPlugin action : actions)
			if (action.visible && action.category.equals(tag))
				list.add(action);
		return list;
	}
}
