import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * Reading numbers from text fields: a value out of range is clamped and written back to the field,
 * text that is not a number gives the default.
 */
public class SwingUtilTest
{
	@Test
	public void doubleAboveMaximumIsClampedAndWrittenBack()
	{
		JTextField field = new JTextField("250.5");
		// Arguments are default, minimum and maximum. 250.5 is above 100, so 100 is returned and
		// "100.0" written back.
		assertEquals(100.0, SwingUtil.readDoubleFieldClamped(field, 50.0, 5.0, 100.0), 0.0);
		assertEquals("100.0", field.getText());
	}

	@Test
	public void intBelowMinimumIsClampedAndWrittenBack()
	{
		JTextField field = new JTextField("-3");
		// -3 is below 1, so 1 is returned and written back.
		assertEquals(1, SwingUtil.readIntFieldClamped(field, 2, 1, 20));
		assertEquals("1", field.getText());
	}

	@Test
	public void valueInRangeIsKept()
	{
		JTextField field = new JTextField("7");
		assertEquals(7, SwingUtil.readIntFieldClamped(field, 2, 1, 20));
		assertEquals(7.0, SwingUtil.readDoubleFieldClamped(field, 50.0, 5.0, 100.0), 0.0);
		// A value in range leaves the text as typed; the double read does not rewrite "7" as
		// "7.0".
		assertEquals("7", field.getText());
	}

	@Test
	public void textThatIsNotANumberGivesTheDefault()
	{
		JTextField doubleField = new JTextField("abc");
		assertEquals(50.0, SwingUtil.readDoubleFieldClamped(doubleField, 50.0, 5.0, 100.0), 0.0);
		assertEquals("50.0", doubleField.getText());
		JTextField intField = new JTextField("");
		// Empty text is not a number either, so the default 2 is returned and written back.
		assertEquals(2, SwingUtil.readIntFieldClamped(intField, 2, 1, 20));
		assertEquals("2", intField.getText());
	}
}
