import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The solver's grid covers the open project's shots and receivers, and its first-arrival times are the distance
 * times the slowness in a model of one velocity, and shorter where the velocity grows with depth; no node is reached
 * before a source is solved, so the time map is empty until then.
 */
public class EikonalSolverTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	/** Opens a project whose shots lie at (0, 0) and (400, 0), its receivers at (0, 300) and (400, 300), all at elevation 100. */
	static void openProject(File folder) throws Exception
	{
		// points[0] are the sources, points[1] the receivers, matching names.
		double[][][] points = { { { 0, 0 }, { 400, 0 } }, { { 0, 300 }, { 400, 300 } } };
		String[] names = { ProjectConfig.SOURCES, ProjectConfig.RECEIVERS };
		for (int t = 0; t < 2; t++)
		{
			MemoryTable table = new MemoryTable();
			table.setName(names[t]);
			int x = table.addColumn("x", ColumnType.Double), y = table.addColumn("y", ColumnType.Double), z = table.addColumn("z", ColumnType.Double);
			for (double[] p : points[t])
			{
				int row = table.addRow();
				table.setDouble(row, x, p[0]);
				table.setDouble(row, y, p[1]);
				table.setDouble(row, z, 100);
			}
			// Both tables are saved in the folder before the project is opened there.
			table.save(folder.getPath());
		}
		AppContext.getInstance().setProjectName(folder.getPath());
	}

	@Test
	public void timesAreDistanceTimesSlowness() throws Exception
	{
		openProject(temp.newFolder("p"));
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 20, true, false, 1500);
		// 400 / 20 + 1 = 21 nodes across, and 300 / 20 + 1 = 16 along y.
		assertEquals(21, solver.getNx());
		assertEquals(16, solver.getNy());
		// 400 m wide, so 133 m deep below the surface at 100 m
		assertEquals(100 - 400 / 3.0, solver.getOrigin(), 1e-9);
		assertEquals(15, solver.getNz());

		solver.setVelocityBounds(2000, 2000);
		solver.solveAt(0, 0, 0);
		float[][][] t = solver.getRaw();
		// Level 13 lies at -33.3 + 13 × 10 = 96.7, 3.3 m below the surface at 100.
		int top = 13;
		assertEquals(0, t[0][0][top], 0);
		// At 2000 m/s the slowness is 0.5 ms per metre, so 400 m takes 200 ms.
		assertEquals(400 * 0.5, t[20][0][top], 1);
		// Level 13 down to level 0 is 130 m, so 65 ms.
		assertEquals(130 * 0.5, t[0][0][0], 1);
		// off the axes the first-order scheme overestimates by a few percent
		double diagonal = Math.sqrt(400 * 400 + 300 * 300 + 130 * 130) * 0.5;
		assertEquals(diagonal, t[20][15][0], 0.06 * diagonal);

		solver.setVelocityBounds(2000, 6000);
		solver.solveAt(0, 0, 0);
		// With the velocity rising with depth, the path that dips below the surface arrives sooner
		// than 200 ms.
		assertTrue(solver.getRaw()[20][0][top] < 199);
		// 3.3 m below the surface, and at the bottom
		assertEquals(1000 / 2100.0, solver.getSlowness()[5][5][top], 1e-4);
		assertEquals(1000 / 6000.0, solver.getSlowness()[5][5][0], 1e-4);
	}

	@Test
	public void timeMapIsEmptyUntilSolved() throws Exception
	{
		openProject(temp.newFolder("p"));
		EikonalSolver solver = new EikonalSolver(0, 0, 10, 20, true, false, 1500);
		solver.setVelocityBounds(2000, 2000);
		// Before any source is solved, no node has a time, so the layer has no rows.
		assertEquals(0, solver.getTimeLayer(1000).getData().getRowCount());
		solver.solveAt(0, 0, 0);
		assertTrue(solver.getTimeLayer(1000).getData().getRowCount() > 0);
	}
}
