import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A curve made without its layer's columns holds a value for each shot and for each receiver of the open project.
 */
public class CurveNodeTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void holdsAValueForEveryShotAndReceiver() throws Exception
	{
		AccountStore store = ProjectSplitPanelTest.openProject(temp.getRoot());
		CurveNode curve = new CurveNode(CurveType.Elevation, store, store.getLayer(0));
		curve.setPrimaryValue(4, 7);
		curve.setSecondaryValue(1, 8);
		assertEquals(7, curve.getPrimaryValue(4), 0);
		assertEquals(8, curve.getSecondaryValue(1), 0);
	}
}
