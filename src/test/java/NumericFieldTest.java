import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import org.junit.Test;

/**
 * A number typed out of range is brought within [min,max], and the owner is told of each change; a slider drag
 * is told once, when the slider is let go.
 */
public class NumericFieldTest
{
	@Test
	public void typedValueStaysInBoundsAndOwnerIsTold()
	{
		final ArrayList<Object> told = new ArrayList<Object>();
		// The last three numbers act as start 50, min 10 and max 100, as the clamps below show.
		NumericField field = new NumericField(new ValueCallback()
		{
			@Override
			public void accept(Object value)
			{
				told.add(value);
			}
		}, null, "", 0, 50.0, 10.0, 100.0);

		field.field.setText("5000");
		field.field.postActionEvent();
		assertEquals(100.0, field.getValue(), 0.0);
		// The text is rewritten with the clamped value, with no decimals.
		assertEquals("100", field.field.getText());

		field.field.setText("-3");
		field.field.postActionEvent();
		assertEquals(10.0, field.getValue(), 0.0);

		field.field.setText("42.5");
		field.field.postActionEvent();
		assertEquals(42.5, field.getValue(), 0.0);

		// One call per Enter, three in all; the owner is passed the field itself.
		assertEquals(3, told.size());
		assertEquals(field, told.get(0));
	}

	@Test
	public void draggedValueIsToldOnRelease()
	{
		final ArrayList<Object> told = new ArrayList<Object>();
		NumericField field = new NumericField(new ValueCallback()
		{
			@Override
			public void accept(Object value)
			{
				told.add(value);
			}
		}, null, "", 0, 50.0, 10.0, 110.0);

		field.slider.setValueIsAdjusting(true);
		field.slider.setValue(600);
		field.slider.setValue(700);
		// Nothing is told while the slider is adjusting.
		assertEquals(0, told.size());
		field.slider.setValueIsAdjusting(false);
		// 80 = 10 + 0.7 × (110 − 10): slider 700 stands for 70% of the span.
		assertEquals(80.0, field.getValue(), 1e-9);
		assertEquals(1, told.size());
	}
}
