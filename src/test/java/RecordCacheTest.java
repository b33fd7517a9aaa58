import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * A transect's profile file (ProfileWriter) keeps each point's records as the point files hold them; read back
 * (RecordCache) each point becomes one record, the mean of its records, and can be resampled.
 */
public class RecordCacheTest
{
	/** A record in the layout of the point files: 40 header bytes, then 16-bit samples divided by the float at 12. */
	private static void addRecord(Dataset ds, float factor, short... samples)
	{
		// 40 header bytes, plus two bytes for each 16-bit sample.
		ByteBuffer raw = ByteBuffer.allocate(40 + 2 * samples.length);
		// The factor at byte 12 divides the samples: 10, 20 and 30 over 10 give 1, 2 and 3.
		raw.putInt(0, 0x007df56d).putFloat(12, factor);
		for (int i = 0; i < samples.length; i++)
			raw.putShort(40 + 2 * i, samples[i]);
		ds.newRecord().rawData = raw;
	}

	@Test
	public void pointsAreReadBackAsTheMeanOfTheirRecords() throws Exception
	{
		File file = File.createTempFile("profile", ".bin");
		file.deleteOnExit();
		ProfileWriter writer = new ProfileWriter(file.getPath());
		// 2.5 comes back from getParameter and 4 as each record's sample step.
		writer.begin(2.5, 40, 46, 4f, 3);
		// isOpen is false while writing and becomes true only after finish.
		assertFalse(writer.isOpen());
		Dataset point = new Dataset();
		addRecord(point, 10f, (short) 10, (short) 20, (short) 30);
		addRecord(point, 1f, (short) 3, (short) 4, (short) 5);
		writer.write(point);
		// A point with no records still becomes a record; read back, all its samples are zero.
		writer.write(new Dataset());
		writer.finish();
		assertTrue(writer.isOpen());
		assertEquals(2.5, writer.getParameter(), 0);

		Dataset ds = new RecordCache().open(file.getPath());
		assertEquals(2, ds.size());
		float[] first = new float[3];
		ds.getRecord(0).getSamples().read(first);
		// The mean of (1, 2, 3) and (3, 4, 5) is (2, 3, 4).
		assertArrayEquals(new float[] { 2, 3, 4 }, first, 1e-6f);
		assertEquals(4f, ds.getRecord(0).getSamples().getStep(), 0);
		assertEquals(0, ds.getRecord(1).getSamples().getMax(), 0);

		Dataset resampled = new Dataset();
		// The originals 2, 3 and 4 sit at times 0, 4 and 8. Four samples from time 2, every 2,
		// give 2.5, 3, 3.5 and 4.
		new RecordCache().load(file.getPath(), resampled, 2f, 2f, 4);
		float[] values = new float[4];
		resampled.getRecord(0).getSamples().read(values);
		assertArrayEquals(new float[] { 2.5f, 3f, 3.5f, 4f }, values, 1e-6f);
	}
}
