import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tasks menu puts a task's worker on a tab (TaskProgressPanel): the task waits for the start button, runs,
 * and its log table shows it started and completed; then both buttons are off.
 */
public class TaskProgressPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ProjectFrame frame;

	@After
	public void close() throws Exception
	{
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		AppContext3.getInstance().setProjectName(null);
	}

	@Test
	public void startButtonRunsTheTaskAndTheLogShowsItsEnd() throws Exception
	{
		String project = temp.newFolder("contours").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext3.getInstance().openProject(project, false));
		JMenu tasks = frame.getJMenuBar().getMenu(6);
		for (int i = 0; i < tasks.getItemCount(); i++)
		{
			if (tasks.getItem(i).getText().equals("TaskProgressPanel, SpectrumContourTask"))
				SwingUtilities.invokeAndWait(tasks.getItem(i)::doClick);
		}
		TaskProgressPanel panel = (TaskProgressPanel) frame.getMainPanel().getSelectedComponent();
		StartPathTest.waitFor(() -> panel.startButton.isEnabled() ? true : null);
		assertEquals(0, panel.table.getTable().getRowCount());

		SwingUtilities.invokeAndWait(panel.startButton::doClick);
		panel.worker.join(20000);
		StartPathTest.waitFor(() -> panel.stateReported ? true : null);
		SwingUtilities.invokeAndWait(() -> {
			int rows = panel.table.getTable().getRowCount();
			assertEquals("Started", panel.table.getTable().getValueAt(0, panel.worker.statusColumn));
			assertEquals("Completed", panel.table.getTable().getValueAt(rows - 1, panel.worker.statusColumn));
			assertFalse(panel.startButton.isEnabled() || panel.stopButton.isEnabled());
		});
		assertTrue(panel.worker.wasStarted());
		new java.io.File("contours").delete(); // the task's output lands in the working folder (hidden folder name)
	}
}
