/*
 * Drives a two-page import wizard whose file and input pages share one SegyImportSettings model.
 * The wizard is shown on the event thread, and the test thread polls until it is visible. A single
 * event-thread task then presses Next three times and records the page index after each press. The
 * first press has a blank file, the second a missing file and the third an existing temporary
 * file. It then picks a format and presses Finish. After the wizard closes, the test checks the
 * recorded pages and the model's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The import wizard keeps the file page while no existing file is chosen, then moves on, and on
 * Finish the pages have written the project name, the files and the format into the model.
 */
public class WizardDialogTest
{
	@Test
	public void nextIsRefusedUntilTheFilePageIsValid() throws Exception
	{
		final SegyImportSettings model = new SegyImportSettings();
		final FilePanel filePage = new FilePanel(model);
		final InputPanel inputPage = new InputPanel(model);
		ArrayList<MenuEntry> pages = new ArrayList<MenuEntry>();
		pages.add(new MenuEntry(filePage, "", ""));
		pages.add(new MenuEntry(inputPage, "", ""));
		final WizardDialog wizard = new WizardDialog(pages, "", 500, 400);
		final File segy = File.createTempFile("line", ".sgy");
		segy.deleteOnExit();

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				wizard.show();
			}
		});
		// show runs later on the event thread, so poll up to 600 times at 50 ms each, about 30
		// seconds in all.
		for (int i = 0; i < 600 && !wizard.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(wizard.isShowing());

		// One slot per Next press, written inside the event-thread task and read on the test
		// thread once invokeAndWait returns.
		final int[] pageAfter = new int[3];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				filePage.nameField.setText("survey");
				filePage.fileBar.setText("");
				// Fires the field's action listeners, as Enter would, so the page takes the typed
				// text before Next is pressed.
				filePage.fileBar.field.postActionEvent();
				wizard.nextButton.doClick();
				pageAfter[0] = wizard.current;

				filePage.fileBar.setText(segy.getPath() + ".missing");
				filePage.fileBar.field.postActionEvent();
				wizard.nextButton.doClick();
				pageAfter[1] = wizard.current;

				// Removes the first list entry, so that model.files holds the existing file alone,
				// as checked below.
				filePage.list.setSelectedIndex(0);
				filePage.removeButton.doClick();
				filePage.fileBar.setText(segy.getPath());
				filePage.fileBar.field.postActionEvent();
				wizard.nextButton.doClick();
				pageAfter[2] = wizard.current;

				inputPage.formatBox.combo.setSelectedItem(FormatType.IeeeFloat.getLabel());
				wizard.finishButton.doClick();
			}
		});
		// Finish should close the wizard, so wait for it to hide, with the same bound as above.
		for (int i = 0; i < 600 && wizard.isShowing(); i++)
			Thread.sleep(50);

		assertEquals(0, pageAfter[0]);
		assertEquals(0, pageAfter[1]);
		assertEquals(1, pageAfter[2]);
		assertFalse(wizard.isShowing());
		assertTrue(wizard.completed);
		assertEquals("survey", model.sourcePath);
		assertEquals(Arrays.asList(segy.getPath()), model.files);
		// The format chosen by its label reaches the model twice: its name in fileType and its
		// label in sourceName.
		assertEquals(FormatType.IeeeFloat.getName(), model.fileType);
		assertEquals(FormatType.IeeeFloat.getLabel(), model.sourceName);
	}
}
