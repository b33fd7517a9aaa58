/*
 * Table cell editor that ignores the check box it is built with for display and instead returns
 * one shared opaque renderer, colored to match the cell. It returns the cell's text as the edited
 * value.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class ButtonCellEditor extends DefaultCellEditor {

	protected CellRenderer renderer;
	private String editorText;
	private boolean editing;
	private Object editingValue;


	public ButtonCellEditor(JCheckBox check) {
		super(check);

		renderer = new CellRenderer();
		renderer.setOpaque(true);
	}

	/**
	 * Selection colors are used only when the cell is selected and AccountStore.stopEarly is
	 * false. In every other case the table's normal colors are used.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (isSelected) {
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
			if (AccountStore.stopEarly) {
				renderer.setForeground(table.getForeground());
				renderer.setBackground(table.getBackground());
			}
		} else {
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
		}

		// A null value becomes an empty string, so getCellEditorValue returns text and never null.
		editorText = (value == null) ? "" : value.toString();
		editing = true;
		editingValue = value;
		return this.renderer;
	}

	public Object getCellEditorValue() {
		if (editing) {
		}
		editing = false;
		return new String(editorText);
	}

	@Override
	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
