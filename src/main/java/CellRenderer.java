import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a table cell as a button that bears the cell's value as its text, in the table's colours (its selection
 * colours for a selected cell). A ButtonCellEditor uses one as its editing component.
 */
class CellRenderer extends JButton implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// A null value shows as an empty button rather than the text null.
		setText(value == null ? "" : value.toString());
		// The same button is returned for every cell, so each call must set everything it shows.
		return this;
	}
}
