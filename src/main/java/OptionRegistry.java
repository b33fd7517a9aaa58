import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The settings of a panel, each kept under a key with its default: groups of radio buttons (RadioGroup: its title
 * the key, its index the button chosen by default), text fields, and column choices (Config). load sets the
 * controls from a store (Metadata): a group's index, a field's text, and a column choice's table and column under
 * the key's section (keys "table" and "column"); a key the store lacks gives the default. restoreDefaults sets the
 * defaults.
 */
public class OptionRegistry
{
	/**
	 * Linked maps, so load visits the controls in the order they were added.
	 */
	protected final LinkedHashMap<String, RadioGroup> groups = new LinkedHashMap<String, RadioGroup>();
	protected final LinkedHashMap<String, JTextField> fields = new LinkedHashMap<String, JTextField>();
	protected final LinkedHashMap<String, String> texts = new LinkedHashMap<String, String>();
	protected final LinkedHashMap<String, Config> choices = new LinkedHashMap<String, Config>();
	protected final LinkedHashMap<String, String[]> columns = new LinkedHashMap<String, String[]>();

	/** A group of radio buttons under the key, whose button at the index is chosen by default. */
	public void addGroup(String key, int index)
	{
		// Adding a key again replaces its group, buttons and all.
		groups.put(key, new RadioGroup(this, key, index));
	}

	/** Adds the button to the group of the key, after the others. */
	public void addButton(String key, JRadioButton button)
	{
		// A button for an unknown key starts a group whose first button is the default.
		if (!groups.containsKey(key))
			addGroup(key, 0);
		groups.get(key).addButton(button);
	}

	public void bindTextField(String key, JTextField field, String text)
	{
		fields.put(key, field);
		texts.put(key, text);
	}

	/** The column choice under the key, by default the column of the table. */
	public void addField(String key, Config choice, String table, String column)
	{
		choices.put(key, choice);
		// The defaults, kept as { table, column } for load to fall back on.
		columns.put(key, new String[] { table, column });
	}

	public void load(Metadata values)
	{
		for (RadioGroup group : groups.values())
			choose(group, values.getInt(group.title, group.index));
		for (String key : fields.keySet())
			fields.get(key).setText(values.get(key, texts.get(key)));
		for (String key : choices.keySet())
		{
			Metadata section = values.getSection(key);
			choices.get(key).select(section.get("table", columns.get(key)[0]), section.get("column", columns.get(key)[1]));
		}
	}

	public void restoreDefaults()
	{
		// An empty store lacks every key, so each control takes its default.
		load(new Metadata());
	}

	protected void choose(RadioGroup group, int index)
	{
		ArrayList<JRadioButton> buttons = group.buttons;
		// An index outside the group leaves the choice as it is.
		if (index >= 0 && index < buttons.size())
			buttons.get(index).setSelected(true);
	}
}
