import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The chart settings dialog as the main menu opens it (modal, four fields): OK confirms, and a value
 * out of range or not a number is read as clamped or as the default.
 */
public class MultiFieldDialogTest
{
	@Test
	public void okConfirmsAndValuesAreClamped() throws Exception
	{
		final MultiFieldDialog dialog = new MultiFieldDialog(null, "", "a", "b", "c", "d");
		// Shown later on the event thread, since the modal dialog would hold this thread until
		// closed.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.showWithOkText("");
			}
		});
		// Polls up to 600 × 50 ms = 30 s for the dialog to appear.
		for (int i = 0; i < 600 && !dialog.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(dialog.isShowing());
		assertEquals(4, dialog.fields.size());
		assertTrue(dialog.fields.get(3).isShowing() && dialog.fields.get(3).getWidth() > 0);
		assertTrue(dialog.okButton.isShowing());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.fields.get(0).setText("99999");
				dialog.fields.get(1).setText("x");
				dialog.okButton.doClick();
			}
		});
		assertFalse(dialog.isShowing());
		assertTrue(dialog.confirmed);
		// 99999 is above the max 12000, so the read is clamped to it.
		assertEquals(12000.0, dialog.getFieldDouble(0, 2000.0, 200.0, 12000.0), 0);
		// "x" is no number, so the default 100 comes back, not a bound.
		assertEquals(100.0, dialog.getFieldDouble(1, 100.0, 25.0, 2000.0), 0);
	}
}
