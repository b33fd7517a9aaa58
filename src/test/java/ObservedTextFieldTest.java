import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/**
 * An ObservedTextField parses its text on every edit and tells its listeners (changed); on Enter it parses and,
 * when it notifies, tells them it was committed.
 */
public class ObservedTextFieldTest
{
	private final ArrayList<String> told = new ArrayList<String>();
	private final FieldListener listener = new FieldListener()
	{
		public void changed(ObservedTextField field, boolean notifying)
		{
			told.add("changed " + field.getValueText());
		}

		public void committed(ObservedTextField field, boolean notifying)
		{
			told.add("committed " + notifying);
		}
	};

	private static class NumberField extends ObservedTextField
	{
		NumberField()
		{
			super(ColumnType.Float);
		}

		public boolean parseValue()
		{
			text = getText().trim();
			return true;
		}
	}

	@Test
	public void editsTellChangedAndEnterTellsCommitted()
	{
		NumberField field = new NumberField();
		// Built with Float, the field reports Double as its value kind.
		assertEquals(ColumnType.Double, field.valueKind);
		field.addListener(listener);
		field.setText("2.5");
		// Only the last message is checked, so other messages from the same edit do not matter.
		assertEquals("changed 2.5", told.get(told.size() - 1));
		told.clear();
		field.postActionEvent();
		// Enter tells nothing while notifyEnabled is false.
		assertEquals(0, told.size());
		field.notifyEnabled = true;
		field.postActionEvent();
		// With notifyEnabled set, Enter tells committed only, with notifying true.
		assertEquals("[committed true]", told.toString());
	}
}
