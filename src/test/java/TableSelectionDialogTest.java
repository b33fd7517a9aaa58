/*
 * Three rows, first to third, are shown in a modal dialog opened with invokeLater and found
 * through StartPathTest's helpers. The table lists the latest first, so "third" is view row 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialog lists the result rows, the latest first, and OK gives back the row picked.
 */
public class TableSelectionDialogTest
{
	@Test
	public void okReturnsTheSelectedRow() throws Exception
	{
		final ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
		for (String title : new String[] { "first", "second", "third" })
		{
			ResultRow row = new ResultRow(null);
			row.title = title;
			rows.add(row);
		}
		SwingUtilities.invokeLater(() -> new TableSelectionDialog(new ResultsTableModel(null, rows), rows));
		final TableSelectionDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(TableSelectionDialog.class));

		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals(3, dialog.table.getRowCount());
			assertEquals("third", dialog.table.getValueAt(0, 0));
			dialog.table.setRowSelectionInterval(1, 1);
			dialog.okButton.doClick();
		});
		assertFalse(dialog.isShowing());
		assertTrue(dialog.confirmed);
		// selectedIndex indexes the original list: of the three reversed rows, view row 1 maps to
		// list index 1, "second".
		assertEquals("second", rows.get(dialog.selectedIndex).title);
	}
}
