import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialog shows itself when built (modal, so built on another thread) with its content panel,
 * and closes when the panel is cancelled.
 */
public class ModalContentDialogTest
{
	@Test
	public void cancelInThePanelClosesTheDialog() throws Exception
	{
		// Built later on the event thread: the modal dialog shows itself in its constructor, which
		// would hold this thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				new ModalContentDialog(true, false);
			}
		});
		ModalContentDialog dialog = null;
		// Polls up to 600 × 50 ms = 30 s; Window.getWindows is the only way to reach the dialog.
		for (int i = 0; i < 600 && dialog == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof ModalContentDialog && w.isShowing())
					dialog = (ModalContentDialog) w;
		}
		assertNotNull(dialog);
		final ContentPanel panel = dialog.contentPanel;
		assertTrue(panel.isShowing() && panel.getWidth() > 0 && panel.cancelButton.isShowing());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				panel.cancelButton.doClick();
			}
		});
		assertFalse(dialog.isShowing());
	}
}
