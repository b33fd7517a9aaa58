import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The views menu opens the series and surface fit panels in hosts that do what the panels set up when they tell
 * of a change: the chart of the series, the records of the source table with the columns of the fit; the delay-time
 * profiles view lays out its plots.
 */
public class ViewsMenuTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ProjectFrame frame;

	@After
	public void close() throws Exception
	{
		// Disposed on the event thread. AppContext is shared, so its project is closed for the
		// next test.
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void surfaceFitShowsTheSourceWithTheColumnsItAdds() throws Exception
	{
		JSplitPane view = open("SurfaceFitPanel");
		SurfaceFitPanel panel = (SurfaceFitPanel) view.getLeftComponent();
		SwingUtilities.invokeAndWait(() ->
		{
			panel.enableBox.setSelected(true);
			// The check box and the run are done in one event-thread task, so the run sees the box
			// set.
			panel.runButton.doClick();
		});
		JSplitPane results = (JSplitPane) view.getRightComponent();
		JTable surface = (JTable) ((JScrollPane) results.getBottomComponent()).getViewport().getView();
		// Three rows, one for each point that open inserts into wells2.
		assertEquals(3, surface.getRowCount());
		// the fit, its spread and the value: the surface itself is read by a hidden query, so they stay unset
		assertEquals(4 + 3, surface.getColumnCount());
		// Column 6 is the last of the seven. An unset value shows as the text "-9999.0".
		assertEquals("-9999.0", surface.getValueAt(0, 6));
	}

	@Test
	public void seriesAsksForItsPlotWhenEnabled() throws Exception
	{
		JSplitPane view = open("SeriesPanel");
		SeriesPanel panel = (SeriesPanel) view.getLeftComponent();
		// System.err is swapped to catch the load error, and put back in finally even if the click
		// throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try
		{
			SwingUtilities.invokeAndWait(panel.enableCheckBox::doClick);
		}
		finally
		{
			System.setErr(err);
		}
		// the host draws the plot buildPlotConfig gives; the table it loads is named by a hidden (blank) string,
		// so the load fails and there is nothing to draw
		assertTrue(log.toString().contains("has no table"));
		assertTrue(((ChartContainer) view.getRightComponent()).getSession().layers.isEmpty());
	}

	@Test
	public void profilePlotsAreLaidOut() throws Exception
	{
		String project = temp.newFolder("p").getPath();
		SwingUtilities.invokeAndWait(() -> {
			frame = AppContext.getInstance().openProject(project, false);
			frame.setVisible(true);
		});
		// Menu 4 is taken to be the views menu, so these tests depend on the menu order.
		JMenu views = frame.getJMenuBar().getMenu(4);
		for (int i = 0; i < views.getItemCount(); i++)
		{
			if (views.getItem(i).getText().equals("DelayTimeModelProfileWidget"))
				SwingUtilities.invokeAndWait(views.getItem(i)::doClick);
		}
		DelayTimeModelProfileWidget view = (DelayTimeModelProfileWidget) frame.getMainPanel().getSelectedComponent();
		// the plots take their places when the view is laid out and told of its size
		StartPathTest.waitFor(() -> view.plotPanel.chartPanels.get(0).getHeight() > 0 ? true : null);
		// An empty task returns only after earlier event-thread work, so the sizes set during
		// layout are in place.
		SwingUtilities.invokeAndWait(() -> {});
		for (int i = 0; i < 3; i++)
			assertTrue(view.plotPanel.chartPanels.get(i).getSession().getHeight() > 0);
	}

	/** Opens a project with a table of three points and clicks the item of the views menu. */
	private JSplitPane open(String item) throws Exception
	{
		// newFolder throws if the folder already exists, so each test can call open only once.
		String project = temp.newFolder("points").getPath();
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		Database db = AppContext.getInstance().getDataSource();
		// Three points, at (0,0), (100,0) and (0,100), with values 10, 20 and 30.
		db.execute("CREATE TABLE wells2 (id INTEGER PRIMARY KEY, east DOUBLE PRECISION, north DOUBLE PRECISION, v DOUBLE PRECISION)");
		db.execute("INSERT INTO wells2 VALUES (1, 0, 0, 10), (2, 100, 0, 20), (3, 0, 100, 30)");
		JMenu views = frame.getJMenuBar().getMenu(4);
		for (int i = 0; i < views.getItemCount(); i++)
		{
			if (views.getItem(i).getText().equals(item))
				SwingUtilities.invokeAndWait(views.getItem(i)::doClick);
		}
		// The view that was opened is the selected tab of the main panel.
		return (JSplitPane) frame.getMainPanel().getSelectedComponent();
	}
}
