import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A ProjectConfig run through a TaskRunner, as the launcher's SEG-Y import does, builds the project that the
 * project selector then lists, with the sources and receivers scanned from the trace headers.
 */
public class ProjectConfigTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// The context is shared through getInstance, so the project is closed after each test;
		// otherwise the next test would start inside this one's project.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void runBuildsTheProjectTheSelectorFinds() throws Exception
	{
		// one shot (ffid 7) at x 1234.5 (bytes 69-72: elevation scalar 1, coordinate scalar -10), recorded by two receivers (channels 1 and 2)
		int[] shot = { 8, 7, 68, 0x0001FFF6, 72, 12345, 76, 500 };
		// Each trace adds its channel (byte 13) and receiver x (byte 81) to the shot's fields;
		// with the coordinate scalar -10, x 1000 and 2000 become 100 and 200.
		int[][] headers = { concat(shot, new int[] { 12, 1, 80, 1000, 84, 0 }), concat(shot, new int[] { 12, 2, 80, 2000, 84, 0 }) };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1 }, { 1, 0 } });

		ArrayList<String> files = new ArrayList<String>();
		files.add(file.getPath());
		ProjectConfig config = new ProjectConfig();
		config.values.put("", "line 1");
		config.values.put("", files);
		TaskRegistry registry = new TaskRegistry();
		registry.addTask(config);
		// The project folder line1 under the temporary root is the path the lookups below use.
		TaskRunner runner = new TaskRunner(registry, new File(temp.getRoot(), "line1").getPath());

		assertTrue(runner.succeeded());
		assertTrue(ProjectSelector.listProjects(AppContext.getRoot()).contains("line1"));
		String project = new File(temp.getRoot(), "line1").getPath();
		DataTable sources = MemoryTable.create(project, ProjectConfig.SOURCES);
		assertEquals(1, sources.getRowCount());
		assertEquals(7, sources.getInt(0, sources.getColumnIndex(ProjectConfig.FFID)));
		assertEquals(1234.5, sources.getDouble(0, sources.getColumnIndex("x")), 1e-9);
		// Both traces share ffid 7, so the one source row counts two traces.
		assertEquals(2, sources.getInt(0, sources.getColumnIndex("traces")));
		DataTable receivers = MemoryTable.create(project, ProjectConfig.RECEIVERS);
		assertEquals(2, receivers.getRowCount());
		// Row 1 is channel 2: 2000 scaled by -10 gives 200.0.
		assertEquals(200.0, receivers.getDouble(1, receivers.getColumnIndex("x")), 1e-9);
		// the records find their receiver by its channel, the secondary key
		AppContext.getInstance().setProjectName(project);
		// Channel 2 is the second receiver, so its row is 1.
		assertEquals(1, AppContext.getInstance().getSecondaryIndex().rowOf(2));
		// The file list is kept with the project and read back unchanged.
		assertEquals(files, ProjectConfig.fromProject(project).getFiles());
	}

	/**
	 * Returns a new array holding a's values then b's; neither input is changed.
	 */
	private static int[] concat(int[] a, int[] b)
	{
		int[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
