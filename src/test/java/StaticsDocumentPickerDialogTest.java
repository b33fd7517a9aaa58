import static org.junit.Assert.assertNull;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The statics document picker, closed by its window's close button, leaves no choice, as Cancel does.
 */
public class StaticsDocumentPickerDialogTest
{
	@Test
	public void closingTheWindowLeavesNoChoice() throws Exception
	{
		AppContext.getInstance().selectedValue = "earlier";
		SwingUtilities.invokeLater(() -> new StaticsDocumentPickerDialog(null, ""));
		StaticsDocumentPickerDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(StaticsDocumentPickerDialog.class));
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertNull(AppContext.getInstance().selectedValue);
	}
}
