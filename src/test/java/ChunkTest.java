/*
 * Builds small SEG-Y files byte by byte and checks what Chunk makes of them: the header's record
 * count, size, format and interval, chosen records read with a header layout, and the dump kept on
 * opening. Other tests reuse writeSegy and ibm.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SEG-Y files written here (3600-byte file header, traces of a few samples) read through Chunk.
 */
public class ChunkTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Writes a big-endian SEG-Y file: 2 ms sample interval, the format code, and one trace per row of samples;
	 * headers[t] holds pairs of (byte offset, 4-byte value) of trace t's header.
	 */
	static File writeSegy(File file, int format, int[][] headers, float[][] samples) throws Exception
	{
		int n = samples[0].length;
		// Each trace is a 240-byte header plus 4 bytes per sample, and every trace has
		// samples[0].length samples.
		ByteBuffer buffer = ByteBuffer.allocate(3600 + samples.length * (240 + 4 * n));
		// ByteBuffer is big-endian by default, as SEG-Y is; the binary header's sample interval,
		// samples per trace and format code sit at 3216, 3220 and 3224.
		buffer.putShort(3216, (short) 2000).putShort(3220, (short) n).putShort(3224, (short) format);
		for (int t = 0; t < samples.length; t++)
		{
			int start = 3600 + t * (240 + 4 * n);
			for (int i = 0; i + 1 < headers[t].length; i += 2)
				buffer.putInt(start + headers[t][i], headers[t][i + 1]);
			for (int s = 0; s < n; s++)
				buffer.putInt(start + 240 + 4 * s, format == 1 ? ibm(samples[t][s]) : Float.floatToIntBits(samples[t][s]));
		}
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(buffer.array());
		}
		return file;
	}

	/** The IBM float of a positive whole value below 2^24. */
	static int ibm(float value)
	{
		int exponent = 64, fraction = (int) value;
		// Shifts by whole hex digits until the fraction fills 24 bits; 100 = 0x64 shifts four
		// times to 0x640000 with exponent 60, giving exponent byte 66 and the word 0x42640000.
		while (fraction != 0 && fraction < 0x100000)
		{
			fraction <<= 4;
			exponent--;
		}
		while (fraction >= 0x1000000)
		{
			fraction >>= 4;
			exponent++;
		}
		// The +6 counts the six hex digits of the fraction; zero has no normal form and is
		// returned as 0.
		return fraction == 0 ? 0 : ((exponent + 6) << 24) | fraction;
	}

	@Test
	public void headerGivesCountRecordSizeAndFormat() throws Exception
	{
		File file = writeSegy(temp.newFile("a.sgy"), 5, new int[2][0], new float[][] { { 1, 2, 3 }, { 4, 5, 6 } });
		Chunk chunk = new Chunk();
		chunk.open(file.getPath());
		assertTrue(chunk.isLoaded());
		assertEquals(2, chunk.count());
		assertEquals(240 + 3 * 4, chunk.recordSize());
		assertEquals(5, chunk.getHeader().formatCode);
		assertEquals(2000, chunk.getHeader().sampleInterval);

		chunk.open(temp.newFile("empty.sgy").getPath());
		assertFalse(chunk.isLoaded());
	}

	@Test
	public void readsIbmSamplesAndTheFieldsOfItsCache() throws Exception
	{
		File file = writeSegy(temp.newFile("b.sgy"), 1, new int[][] { { 8, 11 }, { 8, 12 } }, new float[][] { { 100, 3 }, { 7, 1024 } });
		Chunk chunk = new Chunk();
		chunk.open(file.getPath());
		TraceHeaderLayout cache = new TraceHeaderLayout();
		cache.addColumn("shot", "ffid", ColumnType.Int, ColumnType.Int, 8, Mode.None, 1);
		chunk.setCache(cache);
		Dataset dataset = new Dataset();
		// Index 5 is past the two traces and yields no record, and records follow the index order,
		// so record 0 is trace 1.
		chunk.read(dataset, new int[] { 1, 0, 5 }, 3, true, true);

		assertEquals(2, dataset.size());
		int ffid = dataset.getSchema().indexOf("shot", "ffid");
		assertEquals(12, dataset.getRecord(0).values().getInt(ffid));
		assertEquals(11, dataset.getRecord(1).values().getInt(ffid));
		float[] samples = new float[2];
		dataset.getRecord(0).getSamples().read(samples);
		assertEquals(7f, samples[0], 0);
		assertEquals(1024f, samples[1], 0);
		assertEquals(2f, dataset.getRecord(0).getSamples().getStep(), 0);
	}

	@Test
	public void dumpHoldsTheFirstWholeRecordsThatFitIn1000Kb() throws Exception
	{
		// Each trace is 240 + 4 × 65000 = 260240 bytes; three make 780720 and four make 1040960,
		// past the limit, so the dump stops after three.
		File file = writeSegy(temp.newFile("c.sgy"), 5, new int[][] { {}, {}, { 8, 3 }, {}, {} }, new float[5][65000]);
		Chunk chunk = new Chunk();
		chunk.open(file.getPath());
		assertEquals(3, chunk.getStop());
		byte[] data = chunk.getData();
		assertEquals(3 * chunk.recordSize(), data.length);
		// Trace 2's ffid 3 at header offset 8 shows that the dump keeps the traces in file order.
		assertEquals(3, ByteBuffer.wrap(data).getInt(2 * chunk.recordSize() + 8));
	}
}
