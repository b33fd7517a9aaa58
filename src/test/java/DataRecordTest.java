/*
 * Writes a DataRecord with save, reads it back through the RandomAccessFile constructor, then
 * gives that constructor a file it did not write.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DataRecord saved and read back, and a file without the record's magic number refused.
 */
public class DataRecordTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedRecordReadsBack() throws Exception
	{
		File file = temp.newFile("record.bin");
		DataRecord record = new DataRecord(3, 17);
		record.count = 5;
		record.status = 2;
		record.lastUpdated = 123456789L;
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw"))
		{
			record.save(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			DataRecord read = new DataRecord(raf);
			assertEquals(3, read.lowBound);
			assertEquals(17, read.highBound);
			assertEquals(5, read.count);
			assertEquals(2, read.status);
			assertEquals(123456789L, read.lastUpdated);
		}
	}

	@Test
	public void foreignFileIsRefused() throws Exception
	{
		File file = temp.newFile("other.bin");
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw"))
		{
			// Two ints that are not a record header; the seek back to 0 makes the constructor read
			// them as its first fields.
			raf.writeInt(42);
			raf.writeInt(1000);
			raf.seek(0);
			new DataRecord(raf);
			// fail throws an AssertionError, which the catch of Exception does not take, so a read
			// that succeeds still fails the test.
			fail("a file without the magic number was read");
		}
		catch (Exception expected)
		{
		}
	}
}
