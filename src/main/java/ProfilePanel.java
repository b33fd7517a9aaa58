import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The panel of LwrsWidget that chooses the transect shown: a list of the transects of the open project's
 * folder (DataFolder), read again each time the list opens. Choosing one tells the owner, this panel being
 * the source and the transect the value. With allowNone the list starts with an empty entry (no transect).
 */
public class ProfilePanel extends JPanel implements ActionListener, PopupMenuListener
{
	public static boolean loopGuard;
	public static boolean resetToggle;
	public static boolean stopEarly;
	public static boolean branchFlag;

	protected final boolean allowNone;
	protected final Observer owner;
	protected final JComboBox<String> names = new JComboBox<String>();
	protected final ArrayList<Transect> transects = new ArrayList<Transect>();

	/** Lists the project's transects and chooses the one at the index (if there is one). */
	public ProfilePanel(boolean allowNone, Observer owner, int index)
	{
		super(new BorderLayout());
		this.allowNone = allowNone;
		this.owner = owner;
		add(names, BorderLayout.NORTH);
		reload();
		// reload() has already reattached the listener, so detach it again: choosing the starting
		// entry must not report a change to the owner.
		names.removeActionListener(this);
		// With allowNone the empty entry sits at 0 and every transect moves down one. Index 0
		// becomes entry 1, and index -1 becomes entry 0 (none). An out-of-range entry leaves the
		// default selection.
		int entry = index + (allowNone ? 1 : 0);
		if (entry >= 0 && entry < names.getItemCount())
			names.setSelectedIndex(entry);
		names.addActionListener(this);
		names.addPopupMenuListener(this);
	}

	/** Reads the project's transects again, keeping the one chosen when it is still there. */
	public void reload()
	{
		Object chosen = names.getSelectedItem();
		// Clearing and refilling the list changes the selection, which must not reach the owner as
		// a choice.
		names.removeActionListener(this);
		names.removeAllItems();
		transects.clear();
		if (allowNone)
		{
			names.addItem("");
			// The null keeps transects aligned with names, so one selected index serves both
			// lists.
			transects.add(null);
		}
		String project = AppContext.getInstance().getProjectDir();
		if (project != null)
		{
			DataFolder folder = new DataFolder(project);
			for (int i = 0; i < folder.getItemCount(); i++)
			{
				transects.add(folder.getItem(i));
				names.addItem(folder.getItem(i).getName());
			}
		}
		if (chosen != null)
			names.setSelectedItem(chosen);
		names.addActionListener(this);
	}

	/** The transect chosen, or null. */
	public Transect getTransect()
	{
		int n = names.getSelectedIndex();
		return n < 0 || n >= transects.size() ? null : transects.get(n);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (owner != null)
			owner.onValueChanged(this, getTransect());
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Reading on every opening picks up transects added since the last one, keeping the
		// current choice when its name is still there.
		reload();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
