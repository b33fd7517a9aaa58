/*
 * Presents a list of SettingsTableRow objects as a six-column Swing table: column 0 shows each
 * row's label read-only, and columns 1 to 5 show and edit its five integer values as text. Column
 * headers and a comparison name come from the strings array, which the static initializer fills
 * through decodeString at class load, before any method can read it. Errors inside the accessors
 * are logged through ErrorLog rather than thrown to the table.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SettingsTableModel extends AbstractTableModel {
	/**
	 * The model fires no change events of its own, so code that alters this public list must
	 * notify listeners through the AbstractTableModel fire methods.
	 */
	public ArrayList<SettingsTableRow> rows = new ArrayList<SettingsTableRow>();
	
	public boolean matchesName(String name) {
		try {
			// Any exception, including the one thrown for a null name, is logged and treated as a
			// match.
			return name.equalsIgnoreCase(strings[8]);
		} catch (Exception e) {
			ErrorLog.log(e);
			return true;
		}
	}
	
	@Override public void setValueAt(Object __aValue, int __rowIndex, int __columnIndex) {
		try {
			// Only String values are accepted, which matches getValueAt handing every value cell
			// out as text; anything else is ignored.
			if (__aValue == null) return;
			if (!(__aValue instanceof String)) return;
			String val = (String)__aValue;
			// The row is fetched before the column check, so a bad row index is logged even for
			// column 0.
			SettingsTableRow set = rows.get(__rowIndex);
			if (__columnIndex == 0) return;
			// Negative numbers are clamped, so "-5" stores 0, while text such as "abc" throws and
			// is logged with the row unchanged; columns above 5 parse but store nothing.
			int v = Math.max(0, Integer.parseInt(val));
			if (__columnIndex == 1) set.firstValue = v;
			if (__columnIndex == 2) set.secondValue = v;
			if (__columnIndex == 3) set.thirdValue = v;
			if (__columnIndex == 4) set.fourthValue = v;
			if (__columnIndex == 5) set.fifthValue = v;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override public boolean isCellEditable(int __rowIndex, int __columnIndex) {
		return __columnIndex != 0;
	}
	@Override public String getColumnName(int __column) {
		try {
			if (__column == 0) return strings[3];
			if (__column == 1) return strings[2];
			if (__column == 2) return strings[7];
			if (__column == 3) return strings[1];
			if (__column == 4) return strings[6];
			if (__column == 5) return strings[5];
			// Only reachable for columns past the six reported by getColumnCount.
			return strings[4];
		} catch (Exception e) {
			ErrorLog.log(e);
			return strings[0];
		}
	}
	@Override public int getRowCount() {
		return rows.size();
	}
	@Override public int getColumnCount() {
		return 6;
	}
	@Override public Object getValueAt(int __rowIndex, int __columnIndex) {
		try {
			SettingsTableRow s = rows.get(__rowIndex);
			if (__columnIndex == 0) return s.label;
			if (__columnIndex == 1) return Integer.toString(s.firstValue);
			if (__columnIndex == 2) return Integer.toString(s.secondValue);
			if (__columnIndex == 3) return Integer.toString(s.thirdValue);
			if (__columnIndex == 4) return Integer.toString(s.fourthValue);
			if (__columnIndex == 5) return Integer.toString(s.fifthValue);
			return strings[0];
		} catch (Exception e) {
			ErrorLog.log(e);
			return strings[0];
		}
	}

	private static final String[] strings;

	// Stored strings are XOR-encoded with a repeating five-value key.
	private static String decodeString(String encoded) {
		char[] source = encoded.toCharArray();
		for (int index = 0; index < source.length; index++) {
			// Each character is XORed with the key value at its position modulo 5, so positions 0,
			// 5 and 10 share the first value; applying the same step twice gives back the input.
			source[index] = (char) (source[index] ^ 
	                    (index % 5 == 0 ? 70 :
	                     index % 5 == 1 ? 88 :
	                     index % 5 == 2 ? 49 :
	                     index % 5 == 3 ? 97 : 110));
		}
		// Interning lets equal results share one instance.
		return new String(source).intern();
	}

	static {
		strings = new String[9];
		strings[0] = decodeString("");
		strings[1] = decodeString("");
		strings[2] = decodeString("");
		strings[3] = decodeString("");
		strings[4] = decodeString("");
		strings[5] = decodeString("");
		strings[6] = decodeString("");
		strings[7] = decodeString("");
		strings[8] = decodeString("");
	}
}
