import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The sequence panel: the plugins of a processing sequence (getProcessor) in a list, the plugin menu's button
 * that adds one (PopupMenuButton), and the settings panel of the plugin selected in the list.
 */
public class ConfigFlags extends JPanel implements ComponentVisitor, ListSelectionListener
{
	/** Guard field read by PopupMenuButton; it stays 0. */
	public static int mode;

	protected final AudioProcessor processor;
	/** How the sequence runs: Interactive, from the view that shows the panel. */
	protected final RunMode state;
	protected final DefaultListModel<String> titles = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(titles);
	protected final JPanel settings = new JPanel(new BorderLayout());
	protected AbstractPlugin selected;

	/**
	 * @param category the menu group of the plugins the sequence takes
	 */
	public ConfigFlags(String category, RunMode state)
	{
		super(new BorderLayout());
		// The panel owns the sequence, made for the plugin category given.
		this.processor = new AudioProcessor(category);
		this.state = state;
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new PopupMenuButton(processor, true, this));
		add(bar, BorderLayout.NORTH);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(settings, BorderLayout.SOUTH);
	}

	public AudioProcessor getProcessor()
	{
		return processor;
	}

	/** Appends the plugin to the sequence; a configurable one is selected, so that its settings panel shows. */
	public void visit(AbstractPlugin plugin)
	{
		processor.add(plugin);
		// Titles stay in the order of the processor's plugins, so a list index is also a plugin
		// index.
		titles.addElement(plugin.getTitle());
		// Adding a plugin that is not configurable leaves the selection unchanged.
		if (plugin.configurable)
			list.setSelectedIndex(titles.size() - 1);
	}

	/** Shows the settings panel of the plugin selected, once the one shown before took in its values. */
	public void valueChanged(ListSelectionEvent e)
	{
		// Waits for the selection to settle, so the panel is swapped once.
		if (e.getValueIsAdjusting())
			return;
		try
		{
			// The plugin shown before takes in its values before its panel is removed.
			if (selected != null)
				selected.refresh();
			settings.removeAll();
			int index = list.getSelectedIndex();
			selected = index < 0 ? null : processor.getPlugins().get(index);
			// A plugin that is not available shows no settings panel.
			if (selected != null && selected.isAvailable())
				settings.add(selected.createPanel(), BorderLayout.CENTER);
			// The panel's children changed while it may be showing, so the layout and painting are
			// redone.
			settings.revalidate();
			settings.repaint();
		}
		catch (Exception ex)
		{
			// On failure the settings area may stay empty.
			ErrorLog.log(ex);
		}
	}
}
