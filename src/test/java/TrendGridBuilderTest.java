import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
		Preferences.put("", saved);
		AppContext.getInstance().setProjectName(null);
	}

	/**
	 * Opens a project of one shot at x 0 with a record at each of the receiver x (= offset) given, and a "pick"
	 * column: 50 where the offset is 100, 120 elsewhere. The task reads that column.
	 */
	private AppContext open(int[] offsets) throws Exception
	{
		int[][] headers = new int[offsets.length][];
		for (int i = 0; i < offsets.length; i++)
			headers[i] = new int[] { 8, 1, 12, i + 1, 36, offsets[i], 80, offsets[i] };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[offsets.length][1]);
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line")));
		DataTable records = context.getDataManager().getTable();
		int pick = records.addColumn("pick", ColumnType.Float);
		for (int row = 0; row < records.getRowCount(); row++)
			records.setFloat(row, pick, records.getInt(row, records.getColumnIndex(ProjectConfig.OFFSET)) == 100 ? 50 : 120);

		// the task's setting keys are blank strings: the picked column's name is stored under ""
		saved = Preferences.get("", (String) null);
		Preferences.put("", "pick");
		return context;
	}

	@Test
	public void trendIsTheMeanPickOfEachOffsetBin() throws Exception
	{
		// 3200 records: half recorded at x 100 (offset 100), half at x 400 (offset 400)
		int[] offsets = new int[3200];
		for (int i = 0; i < offsets.length; i++)
			offsets[i] = i % 2 == 0 ? 100 : 400;
		AppContext context = open(offsets);
		TrendGridBuilder task = new TrendGridBuilder();
		TaskRegistry registry = new TaskRegistry();
		registry.addTask(task);
		new TaskRunner(registry);
		assertFalse(task.errorMessage, task.failed);

		String line = Files.readAllLines(new File(context.H()).toPath()).get(0);
		assertEquals("0.0 0.0 150.0 50.0 450.0 120.0", line);
	}

	@Test
	public void aSecondRunGivesTheSameTrend() throws Exception
	{
		// the busy cell at x 0 as above, and 2500 records with their midpoint at x 1500: too few for a trend there
		int[] offsets = new int[5700];
		for (int i = 0; i < offsets.length; i++)
			offsets[i] = i >= 3200 ? 3000 : i % 2 == 0 ? 100 : 400;
		AppContext context = open(offsets);
		TaskRegistry registry = new TaskRegistry();
		registry.addTask(new TrendGridBuilder());
		new TaskRunner(registry);
		List<String> first = Files.readAllLines(new File(context.H()).toPath());
		new TaskRunner(registry);
		assertEquals(first, Files.readAllLines(new File(context.H()).toPath()));
	}
}
