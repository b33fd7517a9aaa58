/*
 * Read-only Swing table model showing one column of a DataTable. Column 0 holds each row's label,
 * and column 1 holds the value at that row in the column chosen by selectedIndex, formatted by the
 * source. Changing the selection fires a structure change so the view reloads its headers and
 * cells.
 */
import javax.swing.table.AbstractTableModel;

public class ValueTableModel extends AbstractTableModel {
	protected DataTable source;
	protected int selectedIndex = 0;

	private static final String[] LABELS;

	static {
		LABELS = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Stored strings are masked by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 81;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 18;
				break;
			default:
				mask = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	public ValueTableModel(DataTable source) {
		try {
			this.source = source;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public int getSelectedIndex() {
		return selectedIndex;
	}


	public void setSelectedIndex(int index) {
		try {
			selectedIndex = index;
			// A structure change, rather than only a data change, makes the JTable rebuild its
			// columns and headers.
			fireTableStructureChanged();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	}


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}


	@Override
	public String getColumnName(int columnIndex) {
		try {
			if (columnIndex == 0) {
				return LABELS[3];
			}
			if (columnIndex == 1) {
				return LABELS[4];
			}
			return LABELS[1];
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return LABELS[1];
	}


	@Override
	public int getRowCount() {
		if (source == null) {
			return 0;
		}
		return source.getRowCount();
	}


	@Override
	public int getColumnCount() {
		if (source == null) {
			return 0;
		}
		return 2;

	}


	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		try {
			if (source == null) {
				return LABELS[1];
			}
			// Out-of-range selections and rows return placeholder labels instead of throwing; for
			// example, selectedIndex 3 on a source with 3 columns yields LABELS[0].
			if (selectedIndex < 0 || selectedIndex >= source.getColumnCount()) {
				return LABELS[0];
			}
			if (rowIndex < 0 || rowIndex >= source.getRowCount()) {
				return LABELS[2];
			}

			if (colIndex == 0) {
				return source.getRowLabel(rowIndex);
			}

			// The value cell uses the selected column rather than colIndex, so any colIndex other
			// than 0 lands here.
			return source.formatAt(rowIndex, selectedIndex, 5);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return LABELS[1];
	}

}
