/*
 * Tests SeriesPanel against the database of a project opened in a temporary folder. Each panel is
 * built and driven on the event thread through invokeAndWait, so the asserts run after the Swing
 * work has finished, and one-element arrays carry results out of the lambdas. Tables made after
 * the panel show up only once its refresh button is clicked. Picking a source in its selector's
 * combo refills the column selectors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SeriesPanel lists the tables of the open project's database as sources, can be enabled only when there is one,
 * and fills its column selectors with the columns of the source picked.
 */
public class SeriesPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Clearing the project name after each test keeps the shared AppContext instance from carrying
	 * one test's project into the next.
	 */
	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void columnsFollowTheSourcePicked() throws Exception
	{
		AppContext context = AppContext.getInstance();
		context.setProjectName(temp.newFolder("p").getPath());
		SeriesPanel[] panel = new SeriesPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new SeriesPanel());
		assertFalse(panel[0].enableCheckBox.isEnabled());

		context.getDataSource().execute("CREATE TABLE shots (ffid INT, x DOUBLE)");
		context.getDataSource().execute("CREATE TABLE receivers (station INT, y DOUBLE, z DOUBLE)");
		SwingUtilities.invokeAndWait(() -> panel[0].refreshButton.doClick());
		assertTrue(panel[0].enableCheckBox.isEnabled());
		assertEquals(2, panel[0].sourceSelector.getItemCount());
		// With receivers selected, its three columns fill firstSelector.
		assertEquals("receivers", panel[0].sourceSelector.getSelectedItem());
		assertEquals(3, panel[0].firstSelector.getItemCount());

		// the user picks the other source: its columns replace the others
		SwingUtilities.invokeAndWait(() -> panel[0].sourceSelector.combo.setSelectedItem("shots"));
		assertEquals(2, panel[0].labelSelector.getItemCount());
		assertTrue(Arrays.asList("ffid", "x").contains(panel[0].secondSelector.getSelectedItem()));
	}

	@Test
	public void columnChangeIsPassedOn() throws Exception
	{
		AppContext context = AppContext.getInstance();
		context.setProjectName(temp.newFolder("p").getPath());
		context.getDataSource().execute("CREATE TABLE shots (ffid INT, x DOUBLE, y DOUBLE)");
		SeriesPanel[] panel = new SeriesPanel[1];
		int[] changes = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new SeriesPanel();
			panel[0].enableCheckBox.doClick();
			panel[0].getHandler().addObserver((source, value) -> changes[0]++);
			panel[0].firstSelector.combo.setSelectedItem("x");
			panel[0].secondSelector.combo.setSelectedItem("y");
		});
		// Two selections give two notifications: the observer, added after the check box is
		// clicked, counts one per column change.
		assertEquals(2, changes[0]);
	}
}
