import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In bin mode, SequenceProcessor hands out the open project's records bin by bin, from the least bin to the
 * greatest, both included.
 */
public class SequenceProcessorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void binModeHandsOutTheGreatestBin() throws Exception
	{
		// midpoints at x 0 and 25: bins 0 and 1 of the 25 m grid, one record each
		int[][] headers = { { 8, 7, 72, 0, 80, 0 }, { 8, 7, 72, 25, 80, 25 } };
		File file = ChunkTest.writeSegy(temp.newFile("line.sgy"), 5, headers, new float[][] { { 1 }, { 2 } });
		AppContext context = AppContext.getInstance();
		context.setProjectName(AppContextTest.buildProject(file, new File(temp.getRoot(), "line1")));

		// the bins' range as start finds it (the name of its column is blank in this build)
		SequenceProcessor processor = new SequenceProcessor();
		processor.context = context;
		processor.mode = ColumnIds.Bin;
		processor.minSaved = 0;
		processor.maxValue = 1;
		while (processor.step())
			;
		assertEquals(2, processor.getProcessed());
	}
}
