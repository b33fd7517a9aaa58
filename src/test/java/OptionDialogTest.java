/*
 * showDialog is queued with invokeLater so the test thread stays free. It polls up to 600 times at
 * 50 ms, thirty seconds in all, for the dialog to appear. It then clicks a mode and OK on the
 * event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The view mode dialog preselects the application's mode, and OK sets the mode chosen.
 */
public class OptionDialogTest
{
	@Test
	public void okSetsTheChosenViewMode() throws Exception
	{
		// The selected index 1 checked below depends on this mode being the second button.
		AppContext.getInstance().setViewMode(ViewMode.SideBySide);
		final OptionDialog dialog = new OptionDialog();
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.showDialog();
			}
		});
		for (int i = 0; i < 600 && !dialog.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(dialog.isShowing());
		assertEquals(ViewMode.values().length, dialog.typeCombo.buttons.size());
		assertTrue(dialog.typeCombo.buttons.get(2).isShowing() && dialog.typeCombo.getHeight() > 0);
		assertEquals(1, dialog.typeCombo.getSelectedIndex());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				// Index 2 differs from the preselected 1, so the mode read back afterwards shows
				// that OK applied the new choice.
				dialog.typeCombo.buttons.get(2).doClick();
				dialog.okButton.doClick();
			}
		});
		assertFalse(dialog.isShowing());
		assertTrue(dialog.confirmed);
		assertEquals(ViewMode.values()[2], AppContext.getInstance().getViewMode());
	}
}
