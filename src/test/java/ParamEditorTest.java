import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A field's row shows its number counted from 1 and its kind; apply stores the number back counted from 0,
 * held within 1..237, and the kind chosen.
 */
public class ParamEditorTest
{
	@Test
	public void applyStoresTheNumberFromZero() throws Exception
	{
		FieldDescriptor field = new FieldDescriptor();
		field.serial = 4;
		ParamEditor editor = new ParamEditor(null);
		editor.bind(field);
		// Serial 4 is shown counted from 1.
		assertEquals("5", editor.valueField.getText());
		assertEquals(ColumnType.Int.Description, editor.unitBox.getSelectedItem());

		editor.valueField.setText("500");
		editor.unitBox.setSelectedIndex(2);
		editor.apply();
		// 500 is held at 237, then stored from 0: 237 − 1 = 236.
		assertEquals(236, field.serial);
		assertEquals(ColumnType.Float, field.valueType);
	}
}
