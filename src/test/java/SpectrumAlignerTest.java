/*
 * Covers three plugins over in-memory Datasets: SpectrumAligner averaging each trace with its
 * neighbours, ItemList grouping records by a column's value, and SpectralPreprocessor writing a
 * spectral peak into a schema column. The class points user.home at a fresh temporary directory
 * before its tests and restores the saved value after them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trace mixing plugin replaces each trace of a group by the mean of it and its neighbours; groups are the
 * records that share a column's value (ItemList).
 */
public class SpectrumAlignerTest
{
	/**
	 * The original user.home, kept so restoreHome can put it back.
	 */
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("aligner").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", home);
	}

	@Test
	public void replacesEachTraceByTheMeanOfItsNeighbours() throws Exception
	{
		// three traces in the mix (the stored track count; also the default), without alignment
		Preferences.put("", 3);
		Dataset data = new Dataset();
		for (int i = 0; i < 5; i++)
		{
			float[] samples = new float[12];
			java.util.Arrays.fill(samples, 3 * i);
			data.newRecord().getSamples().write(samples, samples.length);
		}
		new SpectrumAligner().run(data);

		// Traces hold 0, 3, 6, 9 and 12; with three in the mix an inner trace averages itself and
		// both neighbours, (0+3+6)/3 = 3, while an end trace has one neighbour, (0+3)/2 = 1.5 and
		// (9+12)/2 = 10.5.
		float[] means = { 1.5f, 3, 6, 9, 10.5f };
		for (int i = 0; i < 5; i++)
		{
			float[] samples = new float[12];
			data.getRecord(i).getSamples().read(samples);
			float[] expected = new float[12];
			java.util.Arrays.fill(expected, means[i]);
			assertArrayEquals(expected, samples, 1e-5f);
		}
	}

	@Test
	public void groupsTheRecordsByTheColumnsValue()
	{
		Dataset data = new Dataset();
		int shot = data.getSchema().addColumn("shot", "ffid", ColumnType.Int);
		for (int value : new int[] { 2, 1, 2 })
			data.newRecord().values().set(shot, value);
		ItemList list = new ItemList();
		list.setDataset(data);
		list.useColumns("shot", "ffid");

		// Values 2, 1, 2 give two groups with value 1 first; its one record is record 1, and the
		// other group holds records 0 and 2 in their order.
		assertEquals(2, list.items.size());
		assertEquals("1", list.getItemName(0));
		assertSame(data.getRecord(1), list.items.get(0).dataset.getRecord(0));
		assertEquals(2, list.items.get(1).dataset.size());
		assertSame(data.getRecord(2), list.items.get(1).dataset.getRecord(1));
	}

	@Test
	public void spectralPeakOfACosine()
	{
		Dataset data = new Dataset();
		float[] samples = new float[64];
		for (int i = 0; i < 64; i++)
			samples[i] = (float) Math.cos(2 * Math.PI * 4 * i / 64);
		data.newRecord().getSamples().write(samples, 64);
		new SpectralPreprocessor().apply(data);
		int peak = data.getSchema().indexOf(SpectralPreprocessor.TABLE, SpectralPreprocessor.COLUMN);
		assertEquals(32, data.getRecord(0).values().getFloat(peak), 1e-3f);
	}
}
