import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The summary of a transect's picks (LwrsWidget): a table with a row per point of the transect, its
 * number, its distance from the start (offset) and its number of picks. Selecting a row tells the listener,
 * this panel being the source and the row the value.
 */
public class SummaryPanel extends JPanel implements ListSelectionListener
{
	protected final Observer listener;
	protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "" }, 0)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	protected final JTable table = new JTable(model);

	public SummaryPanel(Observer listener)
	{
		super(new BorderLayout());
		this.listener = listener;
		// Single selection, so getSelectedRow is the only selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Fills the table from the transect's picks; none without a transect. */
	public void setProfile(Transect profile) throws Exception
	{
		// Old rows are always removed, even when no table follows.
		model.setRowCount(0);
		TransectPickTable picks = profile == null ? null : profile.getProfileTable();
		if (picks == null)
			return;
		for (int n = 0; n < picks.getItemCount(); n++)
		{
			SolutionItem item = picks.getItem(n);
			// The first cell is the point's index, counted from 0, in the table's order.
			model.addRow(new Object[] { n, item.offset, item.getPickCount() });
		}
	}

	/** Selects the row and scrolls it into sight; a row outside the table clears the selection. */
	public void selectRow(int row)
	{
		// Out-of-range rows, including -1, clear the selection rather than throw.
		if (row < 0 || row >= table.getRowCount())
		{
			table.clearSelection();
			return;
		}
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Only the settled selection is reported, not each step of a drag. When the selection is
		// cleared, getSelectedRow gives -1.
		if (!e.getValueIsAdjusting() && listener != null)
			listener.onValueChanged(this, table.getSelectedRow());
	}
}
