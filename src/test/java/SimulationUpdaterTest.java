import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the network-derived layout on, each record is placed at its node: the station of that key (a receiver's
 * channel) in the open project's receiver table; a node the table lacks is placed at -9999.
 */
public class SimulationUpdaterTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// Clears the layout preference and the project so the next test starts without either.
		Preferences.put(AppContext.NETWORK_DERIVED_LAYOUT, (String) null);
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void recordsTakeTheirStationsPosition() throws Exception
	{
		ProjectSplitPanelTest.openProject(temp.getRoot()); // receivers 1 (0, 40), 2 (300, -50); shots 101..105
		StationPositions stations = AppContext.getInstance().getStationPositions();
		assertEquals(300, stations.getX(2), 0);
		assertEquals(-50, stations.getY(2), 0);
		// 101 is a shot, not a receiver, so the receiver table places it at -9999.
		assertEquals(-9999, stations.getX(101), 0);

		Preferences.put(AppContext.NETWORK_DERIVED_LAYOUT, true);
		Dataset records = new Dataset();
		// the string tables are blank, so node, x and y are one column: it ends holding the station's y
		int column = records.getSchema().addColumn("", "", ColumnType.Double);
		// Node 1 is receiver 1 at (0, 40). Node 7 is not in the receiver table.
		records.newRecord().values().set(column, 1.0);
		records.newRecord().values().set(column, 7.0);
		assertTrue(SimulationUpdater.update(records));
		// One column holds node, x and y, so the y written last is what remains: 40 for node 1,
		// and -9999 for node 7.
		assertEquals(40, records.getRecord(0).values().getDouble(column), 0);
		assertEquals(-9999, records.getRecord(1).values().getDouble(column), 0);
	}
}
