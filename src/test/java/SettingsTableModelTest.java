import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The settings table shows each row's label and its five numbers; the numbers are edited, never below 0, the
 * label is not.
 */
public class SettingsTableModelTest
{
	@Test
	public void numbersAreEditedAndKeptAtZeroOrAbove()
	{
		SettingsTableModel model = new SettingsTableModel();
		SettingsTableRow row = new SettingsTableRow();
		row.label = "first";
		model.rows.add(row);

		// Column 5 takes "7", and the same text reads back.
		model.setValueAt("7", 0, 5);
		// -3 is below 0, so 0 is stored in secondValue.
		model.setValueAt("-3", 0, 2);
		// Column 0 holds the label, which is not editable, so it stays "first".
		model.setValueAt("other", 0, 0);

		assertEquals("7", model.getValueAt(0, 5));
		assertEquals(0, row.secondValue);
		assertEquals("first", model.getValueAt(0, 0));
		assertFalse(model.isCellEditable(0, 0));
	}
}
