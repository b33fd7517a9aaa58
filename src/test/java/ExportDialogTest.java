/*
 * Builds a small trace file with ChunkTest.writeSegy, opens it as the current project, then shows
 * an ExportDialog and checks its layout and column list on the event thread before pressing
 * Cancel.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export dialog lists the columns of the open project's records, with its buttons below them; Cancel closes it.
 */
public class ExportDialogTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// AppContext is a shared singleton, so the project is cleared after each test to keep
		// later tests from opening this one.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void listsTheRecordColumnsAndCancelCloses() throws Exception
	{
		int[][] headers = { { 8, 7 }, { 8, 9 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1 }, { 1, 0 } });
		AppContext.getInstance().setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line")));

		// The dialog is opened with invokeLater so that the test thread is free to wait until it
		// is showing.
		SwingUtilities.invokeLater(() -> new ExportDialog().showDialog());
		final ExportDialog dialog = StartPathTest.waitFor(() -> StartPathTest.showing(ExportDialog.class));
		// Swing components are read and clicked on the event thread, and invokeAndWait returns
		// only after that work has run.
		SwingUtilities.invokeAndWait(() ->
		{
			BorderLayout layout = (BorderLayout) dialog.getContentPane().getLayout();
			assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof FormPanel);
			assertTrue(dialog.thirdNames.contains(ProjectConfig.FFID));
			// Every name in thirdNames has one row in the list.
			assertTrue(dialog.thirdList.getModel().getSize() == dialog.thirdNames.size());
			dialog.cancelButton.doClick();
		});
		// The click above ran inside invokeAndWait, so the dialog has already been closed here.
		assertFalse(dialog.isShowing());
	}
}
