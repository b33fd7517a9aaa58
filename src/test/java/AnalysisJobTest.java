/*
 * Sends three records through AnalysisJob to a temporary file and reads them back through Chunk.
 * One record is marked deleted, and the first two stored records hold only ffids 100 and 102, the
 * sample interval and the padded samples.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The records AnalysisJob writes read back through Chunk: the header fields of its layout, and count samples.
 */
public class AnalysisJobTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void writesTheLayoutFieldsAndSamples() throws Exception
	{
		AnalysisJob job = new AnalysisJob();
		job.name = temp.newFile("out.sgy").getPath();
		job.step = 2;
		job.count = 4;
		// Byte offset 8 of the trace header is the same ffid field that ChunkTest reads.
		job.layout.addColumn("shot", "ffid", ColumnType.Int, ColumnType.Int, 8, Mode.None, 1);
		job.start();
		Dataset data = new Dataset();
		int ffid = data.getSchema().addColumn("shot", "ffid", ColumnType.Int);
		for (int i = 0; i < 3; i++)
		{
			Record record = data.newRecord();
			record.values().set(ffid, 100 + i);
			record.getSamples().write(new float[] { i, 2 * i, 3 * i }, 3);
			// Record 1 is flagged deleted, so the file is expected to hold two records, not three.
			record.deleted = i == 1;
		}
		job.write(data, true);

		Chunk chunk = new Chunk();
		chunk.open(job.name);
		chunk.setCache(job.layout);
		Dataset read = new Dataset();
		chunk.read(read, new int[] { 0, 1 }, 2, true, true);
		assertEquals(2, chunk.count());
		assertEquals(2000, chunk.getHeader().sampleInterval);
		int column = read.getSchema().indexOf("shot", "ffid");
		assertEquals(100, read.getRecord(0).values().getInt(column));
		assertEquals(102, read.getRecord(1).values().getInt(column));
		float[] samples = new float[4];
		read.getRecord(1).getSamples().read(samples);
		// Only three samples were written but the count is 4, so the last sample reads as 0.
		assertArrayEquals(new float[] { 2, 4, 6, 0 }, samples, 0);
	}
}
