import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The grids SpectrumContourTask reads (ProjectTableUtil.loadGrid): each cell of the given size holds the mean of the
 * column's values at the table of shots' points that lie in it; complete fills an empty cell from its neighbours.
 */
public class GridLoadTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void close()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void cellsHoldTheMeanOfTheirPoints() throws Exception
	{
		File project = temp.newFolder("project");
		MemoryTable shots = new MemoryTable();
		shots.setName(ProjectConfig.SOURCES);
		int x = shots.addColumn("x", ColumnType.Double);
		int y = shots.addColumn("y", ColumnType.Double);
		int v = shots.addColumn("limit_0", ColumnType.Double);
		// Two points share the cell at the origin, where the mean of 2 and 4 is 3. One point lies
		// in the cell at x 400, and the cell at x 200 gets none.
		double[][] points = { { 10, 10, 2 }, { 40, -30, 4 }, { 410, 10, 9 } };
		for (double[] p : points)
		{
			int row = shots.addRow();
			shots.setDouble(row, x, p[0]);
			shots.setDouble(row, y, p[1]);
			shots.setDouble(row, v, p[2]);
		}
		shots.save(project.getPath());
		// loadGrid reads the table of shots from the open project's folder.
		AppContext.getInstance().setProjectName(project.getPath());

		AppFlags grid = ProjectTableUtil.loadGrid(100, 100, "limit_0", false);
		// x spans 10 to 410, which is 400 in cells of 100, giving 5 cells.
		assertEquals(5, grid.getBinCountX());
		grid.locate(0, 0);
		assertEquals(3, grid.getValues()[grid.binX][grid.binY], 1e-6);
		grid.locate(400, 0);
		assertEquals(9, grid.getValues()[grid.binX][grid.binY], 1e-6);
		grid.locate(200, 0);
		// With the last argument false the empty cell reads 0, and with true it reads NO_VALUE.
		// The bin located here is reused for the second grid, which is built from the same points.
		assertEquals(0, grid.getValues()[grid.binX][grid.binY], 1e-6);
		assertEquals(AppFlags.NO_VALUE, ProjectTableUtil.loadGrid(100, 100, "limit_0", true).getValues()[grid.binX][grid.binY], 1e-6);
	}
}
