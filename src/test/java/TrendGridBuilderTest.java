import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The moveout trend: the records of a busy cell of midpoints give, for each offset bin (300 m) with more than
 * 30 records, the mean of the picked column, written at the bin's centre offset.
 */
public class TrendGridBuilderTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private String saved;

	@After
	public void restore()
	{
		// Puts back what was stored under the blank key before the test.
		Preferences.put("", saved);
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void trendIsTheMeanPickOfEachOffsetBin() throws Exception
	{
		// 3200 records of one shot at x 0: half recorded at x 100 (offset 100), half at x 400 (offset 400)
		int count = 3200;
		int[][] headers = new int[count][];
		for (int i = 0; i < count; i++)
		{
			// Even records get offset 100 and odd ones 400, so there are 1600 each, well over the
			// 30 a bin needs.
			int offset = i % 2 == 0 ? 100 : 400;
			headers[i] = new int[] { 8, 1, 12, i + 1, 36, offset, 80, offset };
		}
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[count][1]);
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line")));
		DataTable records = context.getDataManager().getTable();
		int pick = records.addColumn("pick", ColumnType.Float);
		for (int row = 0; row < records.getRowCount(); row++)
			records.setFloat(row, pick, records.getInt(row, records.getColumnIndex(ProjectConfig.OFFSET)) == 100 ? 50 : 120);

		// the task's setting keys are blank strings: the picked column's name is stored under ""
		saved = Preferences.get("", (String) null);
		Preferences.put("", "pick");
		TrendGridBuilder task = new TrendGridBuilder();
		TaskRegistry registry = new TaskRegistry();
		registry.addTask(task);
		// The runner is built only for its effect: constructing it runs the registry's task.
		new TaskRunner(registry);
		assertFalse(task.errorMessage, task.failed);

		String line = Files.readAllLines(new File(context.H()).toPath()).get(0);
		// Pairs of offset and mean: 0 gives 0, 150 (the 0-300 bin) gives 50, and 450 (the 300-600
		// bin) gives 120.
		assertEquals("0.0 0.0 150.0 50.0 450.0 120.0", line);
	}
}
