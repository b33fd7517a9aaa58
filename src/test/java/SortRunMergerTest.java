import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SortRunMerger's runs of a project's real records: read through AppContext from the project's SEG-Y file, each
 * run sorted by the left then the right key and read back a chunk at a time as a merge reads it.
 */
public class SortRunMergerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void runsHoldTheirRecordsSortedByLeftThenRightKey() throws Exception
	{
		// five traces of three samples; ffid (byte 8) and channel (byte 12) out of order
		int[][] keys = { { 2, 1 }, { 1, 5 }, { 2, 0 }, { 1, 3 }, { 0, 9 } };
		int[][] headers = new int[5][];
		float[][] samples = new float[5][];
		for (int t = 0; t < 5; t++)
		{
			// Header byte and value pairs: ffid at byte 8, channel at byte 12.
			headers[t] = new int[] { 8, keys[t][0], 12, keys[t][1] };
			// Samples t+1 and -(t+1) tie each record read back to its trace.
			samples[t] = new float[] { t + 1, -(t + 1), 0 };
		}
		File project = temp.newFolder("p");
		File segy = ChunkTest.writeSegy(new File(project, "line.sgy"), 5, headers, samples);
		Properties settings = new Properties();
		settings.setProperty(ProjectConfig.FILES, segy.getPath());
		try (FileOutputStream out = new FileOutputStream(new File(project, ProjectConfig.SETTINGS_FILE)))
		{
			settings.store(out, null);
		}
		AppContext context = AppContext.getInstance();
		context.setProjectName(project.getPath());
		// The key length is the three samples of each trace.
		assertEquals(3, context.getSortItems().get(0).key.getLength());
		assertEquals(5, context.getDataManager().getTable().getRowCount());

		// what createRuns does with the records, in key records of three samples, three to a run
		SortRunMerger merger = new SortRunMerger(ProjectConfig.FFID, ProjectConfig.CHANNEL);
		merger.keyLength = 3;
		// 46 bytes a record: 40, plus 2 for each of the three samples.
		merger.recordSize = 40 + 2 * 3;
		merger.tempPrefix = new File(temp.getRoot(), "run").getPath();
		// Holds one full run of three records.
		merger.readBuffer = ByteBuffer.allocate(3 * merger.recordSize);
		for (int i = 0; i < 3; i++)
			merger.buffers.add(new SampleBlock(3));
		Dataset holder = new Dataset();
		context.readRecords(holder, 0, 1000, true);
		assertEquals(5, holder.size());
		int left = holder.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.FFID);
		int right = holder.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.CHANNEL);
		ArrayList<RunInfo> runs = new ArrayList<RunInfo>();
		int count = 0;
		for (int row = 0; row < holder.size(); row++)
		{
			Record record = holder.getRecord(row);
			// Buffers fill in turn. A run is cut at three records or at the last one, so five
			// records give runs of 3 and 2.
			merger.buffers.get(count++).reset(record.values().getInt(left), record.values().getInt(right), row, record.getSamples());
			if (count == 3 || row == holder.size() - 1)
			{
				runs.add(new RunInfo(merger, "-", runs.size() + 1, count));
				count = 0;
			}
		}

		// Run 1 holds rows 0..2, keyed (2,1), (1,5), (2,0), which sort as rows 1, 2, 0. Run 2
		// holds (1,3) and (0,9), which sort as rows 4, 3.
		assertEquals("[[1, 2, 0], [4, 3]]", readRuns(merger, runs, keys));
	}

	/**
	 * Each run's records (their rows), read as a merge reads them, two at a time; checks that each is in key order
	 * and carries the keys and samples of its record.
	 */
	private static String readRuns(SortRunMerger merger, ArrayList<RunInfo> runs, int[][] keys) throws Exception
	{
		ArrayList<ArrayList<Integer>> rows = new ArrayList<ArrayList<Integer>>();
		for (RunInfo run : runs)
		{
			MergeSource source = new MergeSource(merger);
			source.path = run.path;
			// Room for only two records, so a run of three needs a second load.
			source.data = ByteBuffer.allocate(2 * merger.recordSize);
			// Records in the run: file length / record size.
			source.recordCount = (int) (new File(run.path).length() / merger.recordSize);
			ArrayList<Integer> order = new ArrayList<Integer>();
			SampleBlock block = new SampleBlock(3);
			long previous = Long.MIN_VALUE;
			// Loads until a load brings no records.
			for (source.loadNext(); source.loadedCount > 0; source.loadNext())
			{
				for (; source.position < source.loadedCount; source.position++)
				{
					block.read(source.data, source.position * merger.recordSize);
					// The ffid goes in the high 32 bits and the channel in the low bits. No two
					// records share both keys, so each key must be strictly greater than the one
					// before.
					long key = ((long) block.index << 32) + block.channel;
					assertTrue(key > previous);
					previous = key;
					assertEquals(keys[block.frame][0], block.index);
					assertEquals(keys[block.frame][1], block.channel);
					// Samples are stored as fractions of 32767 of the block's limit; scaling them
					// back gives the written values within 1e-3.
					assertEquals(block.frame + 1, block.samples[0] * block.limit / 32767, 1e-3);
					assertEquals(-(block.frame + 1), block.samples[1] * block.limit / 32767, 1e-3);
					order.add(block.frame);
				}
			}
			rows.add(order);
		}
		return rows.toString();
	}
}
