import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project window's MainMenu: its report item cancels the task still running, and runs a SortRunMerger on a
 * tab of the window. Its dialogs menu opens the tabs of the database table the user picks,
 * adds a column to it, and edits the bin grid; its tasks menu runs a task on a tab, or puts its worker there
 * (TaskProgressPanel), whose log shows it started and completed once the start button is pressed.
 */
public class MainMenuTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ProjectFrame frame;

	@After
	public void close() throws Exception
	{
		// The frame stays null when a test fails before the project opens.
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		// AppContext is one shared instance, so the project name is reset to keep one test's
		// project out of the next.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void reportItemCancelsThePendingTaskAndRunsTheSortOnATab() throws Exception
	{
		String project = temp.newFolder("empty").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		MainPanel panel = frame.getMainPanel();
		AbstractTask waiting = new AbstractTask()
		{
			@Override
			public boolean execute(ProgressListener progress)
			{
				// The task spins until it is cancelled, so it is still running when the report
				// item is clicked.
				while (!cancelled)
					Thread.onSpinWait();
				return false;
			}
		};
		SwingUtilities.invokeAndWait(() -> AppContext.getInstance().setView(waiting));
		TaskView first = (TaskView) panel.getSelectedComponent();
		assertTrue(first.isRunning());

		SwingUtilities.invokeAndWait(mainMenu(frame.getJMenuBar()).reportItem::doClick);
		// join waits at most 5 s, so a task that never ends fails the asserts instead of hanging
		// the test.
		first.join(5000);
		assertTrue(waiting.cancelled);
		assertFalse(first.isRunning());
		// The cancelled task's tab stays, and the report's tab is added and selected.
		assertEquals(2, panel.getTabCount());
		TaskView report = (TaskView) panel.getSelectedComponent();
		assertTrue(report.task instanceof SortRunMerger);
		report.join(5000);
		// the empty project has no records to sort
		assertFalse(report.isRunning() || report.isCompleted());
		assertTrue(report.task.failed);
	}

	@Test
	public void tableItemOpensThePickedTable() throws Exception
	{
		openWithTable();
		click("ListChoiceDialog, ResultsTabs");
		ListChoiceDialog choice = StartPathTest.waitFor(() -> StartPathTest.showing(ListChoiceDialog.class));
		// Index 0 is the only table, picks.
		SwingUtilities.invokeAndWait(() -> choice.list.setSelectedIndex(0));
		ResultsTabs tabs = StartPathTest.waitFor(() -> (ResultsTabs) frame.getMainPanel().getSelectedComponent());
		// Compared without case, since an unquoted name in CREATE TABLE may come back in another
		// case.
		assertTrue("picks".equalsIgnoreCase(tabs.name));
	}

	@Test
	public void pickDialogAddsAColumnToThePickedTable() throws Exception
	{
		openWithTable();
		click("ListChoiceDialog, PickDialog");
		ListChoiceDialog choice = StartPathTest.waitFor(() -> StartPathTest.showing(ListChoiceDialog.class));
		SwingUtilities.invokeAndWait(() -> choice.list.setSelectedIndex(0));
		PickDialog pick = StartPathTest.waitFor(() -> StartPathTest.showing(PickDialog.class));
		SwingUtilities.invokeAndWait(() ->
		{
			pick.nameField.setText("depth");
			pick.okButton.doClick();
		});
		assertTrue(AppContext.getInstance().getDataSource().getColumnNames("picks").contains("depth"));
	}

	@Test
	public void sectionDialogTurnsTheBinGrid() throws Exception
	{
		openWithTable();
		click("SectionDialog");
		SectionDialog section = StartPathTest.waitFor(() -> StartPathTest.showing(SectionDialog.class));
		SwingUtilities.invokeAndWait(() ->
		{
			section.angleField.setText("30");
			section.okButton.doClick();
		});
		// 30 degrees entered is PI / 6 radians.
		assertEquals(Math.PI / 6, AppContext.getInstance().getCanvas().getAngle(), 1e-9);
	}

	private void openWithTable() throws Exception
	{
		String project = temp.newFolder("tables").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		// The table is created after the project opens, in the data source that project uses.
		AppContext.getInstance().getDataSource().execute("CREATE TABLE picks (id INTEGER PRIMARY KEY, t DOUBLE PRECISION)");
	}

	/** Clicks the item of the dialogs menu, without waiting for the dialog it shows. */
	private void click(String item)
	{
		JMenu dialogs = frame.getJMenuBar().getMenu(5);
		for (int i = 0; i < dialogs.getItemCount(); i++)
		{
			if (dialogs.getItem(i).getText().equals(item))
				SwingUtilities.invokeLater(dialogs.getItem(i)::doClick);
		}
	}

	@Test
	public void tasksItemRunsTheTaskOnATab() throws Exception
	{
		String project = temp.newFolder("contours").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(6).getItem(1)::doClick);
		TaskView view = (TaskView) frame.getMainPanel().getSelectedComponent();
		assertTrue(view.task instanceof SpectrumContourTask);
		view.join(20000);
		assertTrue(view.isCompleted());
		new File("contours").delete(); // its output's folder is a hidden string: it lands in the working folder
	}

	@Test
	public void startButtonRunsTheTaskAndTheLogShowsItsEnd() throws Exception
	{
		String project = temp.newFolder("contours").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		JMenu tasks = frame.getJMenuBar().getMenu(6);
		for (int i = 0; i < tasks.getItemCount(); i++)
		{
			if (tasks.getItem(i).getText().equals("TaskProgressPanel, SpectrumContourTask"))
				SwingUtilities.invokeAndWait(tasks.getItem(i)::doClick);
		}
		TaskProgressPanel panel = (TaskProgressPanel) frame.getMainPanel().getSelectedComponent();
		// null means the button is not enabled yet; the log table is still empty before the start.
		StartPathTest.waitFor(() -> panel.startButton.isEnabled() ? true : null);
		assertEquals(0, panel.table.getTable().getRowCount());

		SwingUtilities.invokeAndWait(panel.startButton::doClick);
		panel.worker.join(20000);
		// The worker's end and the reporting of its state are separate, so stateReported is
		// awaited before the log is read.
		StartPathTest.waitFor(() -> panel.stateReported ? true : null);
		// The table is read on the event thread; once completed, neither start nor stop is
		// enabled.
		SwingUtilities.invokeAndWait(() -> {
			int rows = panel.table.getTable().getRowCount();
			assertEquals("Started", panel.table.getTable().getValueAt(0, panel.worker.statusColumn));
			assertEquals("Completed", panel.table.getTable().getValueAt(rows - 1, panel.worker.statusColumn));
			assertFalse(panel.startButton.isEnabled() || panel.stopButton.isEnabled());
		});
		assertTrue(panel.worker.wasStarted());
		new File("contours").delete(); // the task's output lands in the working folder (hidden folder name)
	}

	/** The MainMenu that serves one of the bar's menus. */
	private static MainMenu mainMenu(JMenuBar bar)
	{
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			// A menu with no items is skipped before its first item is read; a MainMenu as the
			// first item's listener marks the menu it serves.
			if (bar.getMenu(i).getItemCount() > 0 && bar.getMenu(i).getItem(0).getActionListeners()[0] instanceof MainMenu)
				return (MainMenu) bar.getMenu(i).getItem(0).getActionListeners()[0];
		}
		throw new AssertionError("no MainMenu on the menu bar");
	}
}
