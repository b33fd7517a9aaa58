import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The result-name page of the travel-time wizard, first page as ProjectSplitPanel.runCalculation opens it:
 * a name shorter than three letters or with a space is refused, a valid one is taken as the result column.
 */
public class TextEntryPanelTest
{
	@Test
	public void shortAndInvalidNamesAreRefused() throws Exception
	{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().setProjectName(project.getPath());
		final TravelTimeCalculator calculator = new TravelTimeCalculator(new AccountStore());
		final TextEntryPanel page = new TextEntryPanel(calculator);
		ArrayList<MenuEntry> pages = new ArrayList<MenuEntry>();
		pages.add(new MenuEntry(page, "", ""));
		final WizardDialog wizard = new WizardDialog(pages, "", 600, 550);
		SwingUtilities.invokeLater(() -> wizard.show());
		// The field is showing only once the wizard has shown the page.
		StartPathTest.waitFor(() -> page.input.isShowing() ? page : null);

		final boolean[] shown = new boolean[2];
		// All three tries run in one event-thread task. shown records whether each refusal left
		// the wizard open.
		SwingUtilities.invokeAndWait(() ->
		{
			// "ab" has two letters, fewer than the three needed.
			page.input.setText("ab");
			wizard.finishButton.doClick();
			shown[0] = wizard.isShowing();
			// This name is long enough but has a space.
			page.input.setText("ab cd");
			wizard.finishButton.doClick();
			shown[1] = wizard.isShowing();
			// Seven letters and no space, so it is accepted and Finish closes the wizard.
			page.input.setText("statics");
			wizard.finishButton.doClick();
		});
		assertTrue(shown[0]);
		assertTrue(shown[1]);
		assertFalse(wizard.isShowing());
		assertTrue(wizard.completed);
		assertEquals("statics", calculator.columnName);
	}
}
