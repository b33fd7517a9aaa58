import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A shot of the open project is the records of its ffid, with the values of its row of the primary table; while
 * filter removal is set, its dead records (trace identification code 2) are left out.
 */
public class DataManagerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject() throws Exception
	{
		// AppContext is one shared instance, so the filter flag and the project are reset or they
		// carry into the next test.
		AppContext.getInstance().setFilterRemoval(false);
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void shotIsTheRecordsOfItsFfid() throws Exception
	{
		// traces of ffid 7, 9, 7 (channels 1, 1, 2), one sample each; the last one is dead; shot 7 at source x 500
		int[][] headers = { { 8, 7, 12, 1, 72, 500 }, { 8, 9, 12, 1 }, { 8, 7, 12, 2, 28, 2 << 16, 72, 500 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 1 }, { 2 }, { 3 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line1")));

		Dataset shot = new Dataset();
		context.loadShot(shot, 7, true);
		assertEquals(2, shot.size());
		float[] sample = new float[1];
		shot.getRecord(1).getSamples().read(sample);
		// The second record of shot 7 is the third trace (sample 3): records keep file order and
		// the ffid 9 trace is skipped.
		assertEquals(3, sample[0], 0);
		int channel = shot.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.CHANNEL);
		assertEquals(2, shot.getRecord(1).values().getInt(channel));
		assertEquals(500, shot.getRecord(0).values().getDouble(shot.getSchema().indexOf(ProjectConfig.SOURCES, "x")), 0);

		context.setFilterRemoval(true);
		// Cleared first so the reload does not add to the two records already held.
		shot.reset(false);
		context.loadShot(shot, 7, true);
		// With filter removal on, the dead third trace is left out, leaving one record.
		assertEquals(1, shot.size());
	}

	@Test
	public void midpointTableHoldsMidpointsAndOffsets() throws Exception
	{
		// source at (500, 100), receiver at (1500, 300), header offset -1000
		int[][] headers = { { 8, 7, 36, -1000, 72, 500, 76, 100, 80, 1500, 84, 300 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 1 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line1")));

		DataTable midpoints = context.getDataManager().getMidpointTable();
		assertEquals(1, midpoints.getRowCount());
		// The midpoint is half of source plus receiver: (500 + 1500) / 2 = 1000 and (100 + 300) /
		// 2 = 200; the value is the offset -1000 read as 1000.
		assertEquals(1000, midpoints.getDouble(0, DataManager.X), 0);
		assertEquals(200, midpoints.getDouble(0, DataManager.Y), 0);
		assertEquals(1000, midpoints.getFloat(0, DataManager.VALUE), 0);
	}
}
