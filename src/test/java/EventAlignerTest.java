import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Flattening on picks: each record's pick moves onto the peak or trough of its lobe (or stays, NoEvent), and the
 * record is shifted so that this event lands on the given time.
 */
public class EventAlignerTest
{
	/** A record with samples 4 ms apart from time 0: a peak at 40 ms and a trough at 60 ms; its pick at 32 ms. */
	private static Dataset picked()
	{
		Dataset data = new Dataset();
		int pick = data.getSchema().addColumn(ProjectConfig.GROUP, EventAligner.PICK, ColumnType.Double);
		Record record = data.newRecord();
		// The peak (5) is sample 10, at 40 ms; the trough (-5) is sample 14, at 56 ms; the lobes
		// change sign at 48 ms.
		float[] trace = { 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 2, -1, -3, -5, -3, -1, 0, 0, 0 };
		record.getSamples().write(trace, trace.length);
		record.getSamples().setStep(4);
		record.values().set(pick, 32);
		return data;
	}

	private static float start(Dataset data)
	{
		return data.getRecord(0).getSamples().getStart();
	}

	@Test
	public void peakLandsOnTheTime()
	{
		Dataset data = picked();
		EventAligner.align(data, FontStyle.Peak, 100);
		// The peak at 40 ms moves to 100, so the start is 100 - 40 = 60 and the pick becomes 100.
		assertEquals(60, start(data), 1e-6);
		assertEquals(100, data.getRecord(0).values().getDouble(0), 1e-6);
	}

	@Test
	public void troughLandsOnTheTime()
	{
		Dataset data = picked();
		// Column 0 is the pick, the only column added; 52 ms lies in the negative lobe, so its
		// trough at 56 ms lands on 100: start 44.
		data.getRecord(0).values().set(0, 52);
		EventAligner.align(data, FontStyle.Trough, 100);
		assertEquals(44, start(data), 1e-6);
	}

	@Test
	public void noEventMovesThePickItself()
	{
		Dataset data = picked();
		EventAligner.align(data, FontStyle.NoEvent, 100);
		// The pick itself, 32 ms, moves to 100: start 68.
		assertEquals(68, start(data), 1e-6);
	}

	@Test
	public void aRecordWithoutPickStays()
	{
		Dataset data = picked();
		// A NaN pick counts as no pick, and the record is not shifted.
		data.getRecord(0).values().set(0, Double.NaN);
		EventAligner.align(data, FontStyle.Peak, 100);
		assertEquals(0, start(data), 1e-6);
	}
}
