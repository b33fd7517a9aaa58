import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Listing a folder with FileUtil's flags, and the float block written and read back.
 */
public class FileUtilTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void listFilesFlags() throws Exception
	{
		File root = temp.getRoot();
		new File(root, "a.dat").createNewFile();
		new File(root, "sub").mkdir();
		new File(root, "sub/inner.dat").createNewFile();
		String folder = root.getPath();

		// names only, sub-folders included
		assertEquals(new HashSet<String>(Arrays.asList("a.dat", "sub")), new HashSet<String>(FileUtil.listFiles(folder, false)));
		// names only, files only (not recursive)
		assertEquals(Arrays.asList("a.dat"), FileUtil.listFiles(folder, false, false));
		// full paths
		assertEquals(Arrays.asList(FileUtil.combine(folder, "a.dat")), FileUtil.listFiles(folder, true, false));
		// A missing folder gives an empty list, not an exception.
		assertTrue(FileUtil.listFiles(FileUtil.combine(folder, "missing"), false).isEmpty());
	}

	@Test
	public void floatsRoundTrip() throws Exception
	{
		File file = temp.newFile("floats.bin");
		// NaN compares equal to NaN in assertArrayEquals with a delta, so it can take part in the
		// check.
		float[] values = { 1.5f, -2.25f, Float.NaN, 3e10f, 7f };
		try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
		{
			// An int before the block and one after it check that the block starts and ends in the
			// right places.
			out.writeInt(42);
			// The count of 4 leaves out the last value, 7f.
			FileUtil.writeFloats(out, values, 4);
			out.writeInt(99);
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"))
		{
			assertEquals(42, in.readInt());
			// readFloats is given no count, so the block carries its own length.
			assertArrayEquals(Arrays.copyOf(values, 4), FileUtil.readFloats(in), 0f);
			// the block ends where the next value starts
			assertEquals(99, in.readInt());
		}
	}
}
