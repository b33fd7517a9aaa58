/*
 * Builds Datasets column by column through the schema, adds records with newRecord and checks
 * their order, their stored values and their sample layout. Record.key follows the order of
 * creation, 0 to 3 here, which is how the sort results are read as lists of numbers.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The key comparators ordering the records of a Dataset, record values kept as their column's kind, and
 * records padded to the dataset's region after a static shift.
 */
public class DatasetTest
{
	private static List<Integer> keys(List<Record> records)
	{
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (Record record : records)
			keys.add(record.key);
		return keys;
	}

	@Test
	public void keyComparatorsOrderRecords()
	{
		Dataset data = new Dataset();
		int group = data.getSchema().addColumn("trace", "group", ColumnType.Int);
		int serial = data.getSchema().addColumn("trace", "serial", ColumnType.Double);
		int offset = data.getSchema().addColumn("trace", "offset", ColumnType.Double);
		// Two serials, 5000000001 and 5000000002, lie past the int range, and the others are
		// small, so the comparators see both.
		double[][] rows = { { 2, 5000000001L, 0.75 }, { 1, 5000000002L, 0.25 }, { 2, 9, 0.5 }, { 1, 7, 0.3 } };
		for (double[] row : rows)
		{
			Record record = data.newRecord();
			record.values().set(group, row[0]);
			record.values().set(serial, row[1]);
			record.values().set(offset, row[2]);
		}
		ArrayList<Record> records = new ArrayList<Record>();
		for (int i = 0; i < data.size(); i++)
			records.add(data.getRecord(i));

		IntKeyComparator byGroup = new IntKeyComparator();
		byGroup.primaryColumn = group;
		byGroup.secondaryColumn = serial;
		records.sort(byGroup);
		// By group, then serial: group 1 holds records 3 (serial 7) and 1 (5000000002), group 2
		// holds 2 (9) and 0 (5000000001).
		assertEquals(Arrays.asList(3, 1, 2, 0), keys(records));

		// Serial first: 7, 9, 5000000001 and 5000000002 belong to records 3, 2, 0 and 1.
		LongKeyComparator bySerial = new LongKeyComparator();
		bySerial.primaryColumn = serial;
		bySerial.secondaryColumn = group;
		records.sort(bySerial);
		// serials past the int range keep their order
		assertEquals(Arrays.asList(3, 2, 0, 1), keys(records));

		// Offsets 0.25, 0.3, 0.5 and 0.75 belong to records 1, 3, 2 and 0.
		DoubleKeyComparator byOffset = new DoubleKeyComparator();
		byOffset.column = offset;
		records.sort(byOffset);
		assertEquals(Arrays.asList(1, 3, 2, 0), keys(records));

		// the dataset's own sort: descending by group, then by offset
		data.sort(1, "trace", "group", "trace", "offset");
		// Group 2 comes first with offsets 0.75 then 0.5, then group 1 with 0.3 then 0.25, so the
		// offset runs descending too.
		assertEquals(Arrays.asList(0, 2, 3, 1), keys(Arrays.asList(data.getRecord(0), data.getRecord(1), data.getRecord(2), data.getRecord(3))));
	}

	@Test
	public void valuesTakeTheColumnKind()
	{
		Dataset data = new Dataset();
		int count = data.getSchema().addColumn("shot", "count", ColumnType.Int);
		int flag = data.getSchema().addColumn("shot", "flag", ColumnType.Bool);
		int level = data.getSchema().addColumn("shot", "level", ColumnType.Float);
		// the same column again: its place, not a new one
		assertEquals(count, data.getSchema().addColumn("SHOT", "Count", ColumnType.Double));
		// The repeated column keeps its first type, Int; the Double given the second time is
		// ignored.
		assertEquals(ColumnType.Int, data.getSchema().getType("shot", "count"));

		Column values = data.newRecord().values();
		// 7.9 in an Int column truncates to 7, 5 in a Bool column reads as 1, and 0.1 in a Float
		// column comes back as the float nearest 0.1.
		values.set(count, 7.9);
		values.set(flag, 5);
		values.set(level, 0.1);
		assertEquals(7.0, values.getDouble(count), 0);
		assertEquals(1.0, values.getDouble(flag), 0);
		assertEquals((double) 0.1f, values.getDouble(level), 0);
		// An Int column's text has no decimal part.
		assertEquals("7", values.getText(count));
	}

	@Test
	public void completePadsShiftedRecordsToTheRegion()
	{
		Dataset data = new Dataset();
		for (int i = 0; i < 2; i++)
		{
			SampleBuffer samples = data.newRecord().getSamples();
			samples.write(new float[] { 1, 2, 3 }, 3);
			// Each record holds 3 samples 4 ms apart, spanning 0 to 8 ms.
			samples.setStep(4);
		}
		// a static correction of 8 ms moves the second record two samples later
		data.getRecord(1).getBaseline().shift(8);
		// The region covers every record: the shifted one ends at 8 + 8 = 16 ms.
		Region region = data.getRegion();
		assertEquals(0, region.start, 0);
		assertEquals(16, region.end, 0);

		// complete pads each record to the region's 5 samples (0 to 16 ms in steps of 4): the
		// first gets zeros after its data, the shifted one zeros before, and its start reads 0.
		data.complete();
		float[] first = new float[5];
		float[] second = new float[5];
		data.getRecord(0).getSamples().read(first);
		data.getRecord(1).getSamples().read(second);
		assertEquals(5, data.getRecord(1).getSamples().getLength());
		assertEquals(0, data.getRecord(1).getSamples().getStart(), 0);
		assertEquals("[1.0, 2.0, 3.0, 0.0, 0.0]", Arrays.toString(first));
		assertEquals("[0.0, 0.0, 1.0, 2.0, 3.0]", Arrays.toString(second));
	}
}
