/*
 * Drives SettingsDialog3 from loadValues, which shows it with AppContext's value, through picking
 * a kind, typing an out-of-range value and pressing OK, then checks the kind and the clamped value
 * stored in the context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The value dialog shows the context's value, and OK stores the kind chosen and the value typed,
 * clamped to 100..12000.
 */
public class SettingsDialog3Test
{
	@Test
	public void okStoresKindAndClampedValue() throws Exception
	{
		AppContext.getInstance().setValue(2500);
		final SettingsDialog3 dialog = new SettingsDialog3();
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.loadValues();
			}
		});
		// The dialog is shown from the event thread by loadValues, so this polls up to 600 times
		// 50 ms, about 30 seconds, for it to appear.
		for (int i = 0; i < 600 && !dialog.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(dialog.isShowing());
		assertTrue(dialog.nameField.isShowing() && dialog.nameField.getWidth() > 0);
		assertEquals("2500.0", dialog.nameField.getText());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.typeChooser.buttons.get(2).doClick();
				dialog.nameField.setText("50000");
				dialog.okButton.doClick();
			}
		});
		assertFalse(dialog.isShowing());
		assertTrue(dialog.confirmed);
		// 50000 lies above the 12000 upper bound, so 12000 is stored.
		assertEquals(12000.0, AppContext.getInstance().getValue(), 0);
		assertEquals(ChoiceOption.values()[2], AppContext.getInstance().getType());
	}
}
