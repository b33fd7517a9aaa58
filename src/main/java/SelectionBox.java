import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * A drop-down list of names. A selection made by the user tells the observers of its notifier
 * (source: this box, argument: the selected name); filling or selecting from code tells nobody.
 */
public class SelectionBox extends JPanel
{
	public static int state;

	protected final JComboBox<String> combo = new JComboBox<String>();
	protected final Notifier notifier = new Notifier();
	protected String caption;
	protected String wanted;
	/**
	 * Set while code changes the items or the selection, so the item listener tells nobody.
	 */
	protected boolean filling;

	public SelectionBox()
	{
		this(null);
	}

	/**
	 * @param caption text the box shows while nothing is selected
	 */
	public SelectionBox(String caption)
	{
		super(new BorderLayout());
		this.caption = caption;
		combo.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused)
			{
				// An index below 0 is the closed box's own cell, not a list row; only there does
				// an empty selection show the caption.
				if (value == null && index < 0 && SelectionBox.this.caption != null)
					value = SelectionBox.this.caption;
				return super.getListCellRendererComponent(list, value, index, selected, focused);
			}
		});
		combo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Ignores deselections, and any selection made by code while filling is set.
				if (e.getStateChange() != ItemEvent.SELECTED || filling)
					return;
				// The user's choice becomes the wanted name, so a later setItems selects it again.
				wanted = getSelectedItem();
				notifier.notifyListeners(SelectionBox.this, wanted);
			}
		});
		add(combo, BorderLayout.CENTER);
	}

	public Notifier getNotifier()
	{
		return notifier;
	}

	/**
	 * Replaces the names. The name selected before stays selected if it is still there, else the one
	 * last asked for by setSelectedItem, else the first.
	 */
	public void setItems(ArrayList<String> items)
	{
		// Read before removeAllItems clears the selection.
		String previous = getSelectedItem();
		filling = true;
		try
		{
			combo.removeAllItems();
			if (items != null)
				for (String item : items)
					combo.addItem(item);
			// Tries the previous selection, then the wanted name, then the first item; an empty
			// list leaves nothing selected.
			if (!select(previous) && !select(wanted) && combo.getItemCount() > 0)
				combo.setSelectedIndex(0);
		}
		finally
		{
			filling = false;
		}
	}

	/**
	 * The selected name (or the text typed, if editable); null if there is none.
	 */
	public String getSelectedItem()
	{
		Object item = combo.getSelectedItem();
		return item == null ? null : item.toString();
	}

	/**
	 * Selects the name if the box holds it, and remembers it, so that setItems selects it once it is there.
	 */
	public void setSelectedItem(String name)
	{
		// Remembered even when the box lacks the name, so the next setItems can select it.
		wanted = name;
		filling = true;
		try
		{
			select(name);
		}
		finally
		{
			filling = false;
		}
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
		combo.repaint();
	}

	public int getItemCount()
	{
		return combo.getItemCount();
	}

	public void setEditable(boolean editable)
	{
		combo.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	/** Selects the name if the box holds it; false if it does not. */
	protected boolean select(String name)
	{
		if (name == null)
			return false;
		for (int i = 0; i < combo.getItemCount(); i++)
			if (name.equals(combo.getItemAt(i)))
			{
				combo.setSelectedIndex(i);
				return true;
			}
		return false;
	}
}
