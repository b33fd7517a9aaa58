import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell holding a colour: a click on the cell opens the colour chooser; the colour picked there
 * (the old one when it is cancelled) becomes the cell's value.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	protected final JButton button = new JButton();
	protected Color color;

	public ColorCellEditor()
	{
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Returns null when cancelled; the old colour then stays.
		Color picked = JColorChooser.showDialog(button, "", color);
		if (picked != null)
			color = picked;
		// Editing ends after every click, even a cancelled one, so the table always reads
		// getCellEditorValue.
		stopCellEditing();
	}

	@Override
	public Object getCellEditorValue()
	{
		return color;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cell's value must be a Color or null; any other kind throws ClassCastException.
		color = (Color) value;
		button.setBackground(color);
		return button;
	}
}
