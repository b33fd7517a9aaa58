import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The source plugin reads the SEG-Y files of its list in Preferences; a second run takes each file once.
 */
public class SourcePanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aSecondRunTakesEachFileOnce() throws Exception
	{
		File file = ChunkTest.writeSegy(temp.newFile("s.sgy"), 5, new int[2][0], new float[2][3]);
		SourcePanel source = new SourcePanel();
		source.addFile(file.getPath());
		try
		{
			source.start();
			long size = source.totalSize;
			int count = source.chunks.size();
			source.start();
			assertEquals(size, source.totalSize);
			assertEquals(count, source.chunks.size());
		}
		finally
		{
			source.fileNames.remove(file.getPath());
		}
	}
}
