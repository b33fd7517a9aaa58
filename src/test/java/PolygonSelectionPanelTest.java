import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The map of the statics tool: a polygon drawn on it (clicks, closed by a double click) becomes the project's
 * polygon. (The point nearest a click is looked up by the x and y columns the hidden strings name, so that
 * lookup finds no columns while the strings are blank.)
 */
public class PolygonSelectionPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// The project lives in the shared context; cleared so other tests start without it.
		AppContext.getInstance().setProjectName(null);
	}

	private static void click(LayerEditSession map, double x, double y, int clicks)
	{
		ProjectSplitPanelTest.mouse(map, MouseEvent.MOUSE_PRESSED, x, y, clicks);
		ProjectSplitPanelTest.mouse(map, MouseEvent.MOUSE_RELEASED, x, y, clicks);
	}

	@Test
	public void drawnPolygonBecomesTheProjectPolygon() throws Exception
	{
		AccountStore store = ProjectSplitPanelTest.openProject(temp.getRoot());
		PolygonSelectionPanel panel = new PolygonSelectionPanel(false, true);
		panel.setDataModel(store);
		LayerEditSession map = ProjectSplitPanelTest.layOut(panel.plotPanel.getSession());

		click(map, 0, 0, 1);
		click(map, 300, 0, 1);
		click(map, 300, 300, 1);
		// The double click on the last point closes the polygon without adding a fourth vertex.
		click(map, 300, 300, 2);
		Settings settings = AppContext.getInstance().getSettings();
		assertEquals(3, settings.polygonX.length);
		// A tolerance of 2 allows small rounding on the way from click to stored value.
		assertArrayEquals(new double[] { 0, 300, 300 }, settings.polygonX, 2.0);
		assertArrayEquals(new double[] { 0, 0, 300 }, settings.polygonY, 2.0);
	}
}
