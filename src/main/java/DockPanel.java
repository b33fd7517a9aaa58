import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A panel that docks several panels in one place: a toolbar holds one button for each docked panel (its
 * ToolbarEntry, with the icon of its slot and its title as tip), and the panel of the pressed button is shown
 * below it. The first panel docked is shown at the start.
 */
public class DockPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	protected final ArrayList<ToolbarEntry> entries = new ArrayList<ToolbarEntry>();
	protected final ArrayList<JToggleButton> buttons = new ArrayList<JToggleButton>();
	protected final ButtonGroup buttonGroup = new ButtonGroup();
	protected final JToolBar toolbar = new JToolBar();
	protected final CardLayout cards = new CardLayout();
	protected final JPanel content = new JPanel(cards);

	public DockPanel()
	{
		super(new BorderLayout());
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/**
	 * Docks the panel under the slot. Its button takes its place in the toolbar by the order of the slots.
	 */
	public void addPanel(DockSlot slot, JComponent panel, String title)
	{
		ToolbarEntry entry = new ToolbarEntry(this);
		entry.action = slot;
		// The toolbar follows the order in which DockSlot declares its constants, not the order of
		// the calls.
		entry.order = slot.ordinal();
		entry.label = title;
		// The icon file is named after the slot, for example "Profile.png".
		entry.icon = IconLoader.load(slot.name() + ".png");
		entry.component = panel;
		// The index is the count of panels docked before this one. It names the card and the
		// button's action, and it does not change when later entries are inserted before it.
		entry.index = entries.size();

		JToggleButton button = new JToggleButton(entry.icon);
		button.setToolTipText(title);
		button.setActionCommand(String.valueOf(entry.index));
		button.addActionListener(this);
		buttonGroup.add(button);

		int place = 0;
		// Insertion by order: with orders [0, 2], a new 1 goes to place 1. The "<=" puts a panel
		// after others of the same order, so equal slots keep the order they were docked in.
		while (place < entries.size() && entries.get(place).order <= entry.order)
			place++;
		entries.add(place, entry);
		// entries and buttons get the same place, so an entry's position in entries is its
		// button's position.
		buttons.add(place, button);
		toolbar.add(button, place);
		content.add(panel, button.getActionCommand());
		// Only the first panel docked is shown by itself; later ones wait for their button.
		if (entry.index == 0)
			showEntry(entry);
		toolbar.revalidate();
	}

	/** Shows the panel of the entry and presses its button. */
	protected void showEntry(ToolbarEntry entry)
	{
		buttons.get(entries.indexOf(entry)).setSelected(true);
		cards.show(content, String.valueOf(entry.index));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// An action command that is not a number throws here; the error is logged and nothing
			// changes.
			int index = Integer.parseInt(e.getActionCommand());
			for (ToolbarEntry entry : entries)
				if (entry.index == index)
					showEntry(entry);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
