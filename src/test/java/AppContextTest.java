import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The context's primary table is the open project's table of shots, as ProjectConfig wrote it into the project
 * folder, indexed by the shots' ffid; another project opened, it is that project's table.
 */
public class AppContextTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		// AppContext is one shared instance, so the project is closed after each test to keep it
		// from reaching the next one.
		AppContext.getInstance().setProjectName(null);
	}

	/** Builds the project of the SEG-Y file in the folder, as ProjectConfig does; returns the folder's path. */
	static String buildProject(File segy, File folder)
	{
		// The project is built from this single SEG-Y file.
		ArrayList<String> files = new ArrayList<String>();
		files.add(segy.getPath());
		ProjectConfig config = new ProjectConfig();
		config.values.put("", files);
		TaskRegistry registry = new TaskRegistry();
		registry.addTask(config);
		// The runner is built only for its effect: the tables asserted below come from what it
		// writes into the folder.
		new TaskRunner(registry, folder.getPath());
		return folder.getPath();
	}

	@Test
	public void tablesComeFromTheOpenProject() throws Exception
	{
		// two shots, ffid 7 and 9, three samples a trace
		int[][] headers = { { 8, 7, 80, 1000 }, { 8, 9, 80, 1000 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 0, 1, 2 }, { 2, 1, 0 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(buildProject(file, new File(temp.getRoot(), "line1")));
		DataTable shots = context.getPrimaryTable();
		assertEquals(2, shots.getRowCount());
		// The row is looked up through the index by ffid rather than assumed from the file order.
		int row = context.getPrimaryIndex().rowOf(9);
		assertEquals(9, shots.getInt(row, shots.getColumnIndex(ProjectConfig.FFID)));
		assertEquals(1, context.getSecondaryTable().getRowCount());
		assertEquals(3, context.getSampleCount());

		// An empty folder as project has no table of shots, so the table is empty and the index
		// finds no row (-1).
		context.setProjectName(temp.newFolder("empty").getPath());
		assertEquals(0, context.getPrimaryTable().getRowCount());
		assertEquals(-1, context.getPrimaryIndex().rowOf(9));
	}
}
