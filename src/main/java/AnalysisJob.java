import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes records to a SEG-Y file (AudioSettingsPanel, SpectrogramWriter, SpectrumContourTask). start makes the
 * file: its text header (blank) and binary header (step, count, samples as IEEE floats). Each write appends the
 * records of a dataset, each a 240-byte trace header and count samples (cut, or padded with zeros). The trace header
 * holds the record's number in the file (bytes 1-4), the time of its first sample (109-110), count (115-116) and
 * step (117-118), and the fields of the layout: each the value of the record's column of the field's group and name
 * (divided by the field's scale where that is set), 0 where the dataset has no such column. Chunk reads the file back.
 */
public class AnalysisJob
{
	/** The path of the file. */
	public String name = "";

	/** The time between two samples, in milliseconds. */
	public float step = 1;

	/** The samples of each trace. */
	public int count;

	/** The trace header fields written. */
	public TraceHeaderLayout layout = new TraceHeaderLayout();

	/** The records written so far. */
	protected int written;

	/** Makes the file anew, holding the file header alone. */
	public void start() throws Exception
	{
		// ByteBuffer is big-endian by default, the byte order SEG-Y headers and samples use.
		ByteBuffer header = ByteBuffer.allocate(FileHeader.SIZE);
		// The 3200-byte text header is filled with 0x40, the EBCDIC blank.
		Arrays.fill(header.array(), 0, 3200, (byte) 0x40);
		header.putShort(3216, (short) interval());
		header.putShort(3220, (short) count);
		// Format code 5 marks the samples as 4-byte IEEE floats, the way write stores them.
		header.putShort(3224, (short) 5);
		try (RandomAccessFile file = new RandomAccessFile(name, "rw"))
		{
			// Opening with "rw" keeps the old content, so the file is cut to nothing before the
			// header goes in.
			file.setLength(0);
			file.write(header.array());
		}
		// Record numbers start again from 1 in each new file.
		written = 0;
	}

	/**
	 * Appends the dataset's records to the file.
	 * @param enabledOnly leave out the records that are not enabled (Record.isEnabled)
	 */
	public void write(Dataset data, boolean enabledOnly) throws Exception
	{
		ColumnMap schema = data.getSchema();
		// One trace is the header plus 4 bytes per sample; with count 1000 that is 240 + 4000 =
		// 4240 bytes.
		int length = FileHeader.TRACE_HEADER_SIZE + 4 * count;
		ByteBuffer trace = ByteBuffer.allocate(length);
		float[] samples = new float[count];
		try (RandomAccessFile file = new RandomAccessFile(name, "rw"))
		{
			// Records go after whatever the file holds already, so start must run first.
			file.seek(file.length());
			for (int i = 0; i < data.size(); i++)
			{
				Record record = data.getRecord(i);
				if (enabledOnly && !record.isEnabled())
					continue;
				// The buffer is reused, so it is cleared to keep a field of the last record from
				// staying in a record that has no such column.
				Arrays.fill(trace.array(), (byte) 0);
				written++;
				trace.putInt(0, written);
				trace.putShort(108, (short) Math.round(record.getSamples().getStart()));
				trace.putShort(114, (short) count);
				trace.putShort(116, (short) interval());
				for (FieldDescriptor field : layout.getFields())
				{
					int column = schema.indexOf(groupOf(field), field.name);
					if (column < 0)
						continue;
					double value = record.values().getDouble(column);
					// A scale of 0 means the value is written as it is.
					put(trace, field.serial, field.valueType, field.scale != 0 ? value / field.scale : value);
				}
				record.getSamples().read(samples);
				for (int s = 0; s < count; s++)
					trace.putFloat(FileHeader.TRACE_HEADER_SIZE + 4 * s, samples[s]);
				file.write(trace.array());
			}
		}
	}

	/** The step in microseconds, as the headers hold it. */
	protected int interval()
	{
		// Milliseconds to microseconds, kept in 0..32767 to fit a signed short: step 2 gives 2000,
		// and step 40 gives 32767.
		return Math.max(0, Math.min(Short.MAX_VALUE, Math.round(step * 1000)));
	}

	/** The group the layout keeps the field in. */
	protected String groupOf(FieldDescriptor field)
	{
		// The first group whose map holds the field wins; "" when no group holds it.
		for (String group : layout.groups.keySet())
		{
			if (layout.groups.get(group).containsValue(field))
				return group;
		}
		return "";
	}

	/** Stores the value at the byte position as the kind holds it; a field that does not fit is left out. */
	protected static void put(ByteBuffer buffer, int pos, ColumnType type, double value)
	{
		// A field must lie wholly within the 240-byte header: an Int at byte 238 would need bytes
		// up to 242, so it is skipped.
		if (pos < 0 || pos + TraceHeaderLayout.bytesOf(type) > FileHeader.TRACE_HEADER_SIZE)
			return;
		switch (type)
		{
			case Short: buffer.putShort(pos, (short) Math.round(value)); break;
			case Int: buffer.putInt(pos, (int) Math.round(value)); break;
			case Float: buffer.putFloat(pos, (float) value); break;
			case FloatIBM: buffer.putInt(pos, ibm((float) value)); break;
			case Double: buffer.putDouble(pos, value); break;
			case Bool: buffer.put(pos, (byte) (value != 0 ? 1 : 0)); break;
			// Other kinds write nothing, so their bytes stay 0.
			default: break;
		}
	}

	/** The 4-byte IBM System/360 float of the value (sign, base-16 exponent biased by 64, 24-bit fraction). */
	protected static int ibm(float value)
	{
		// Both 0 and -0 compare equal to 0; both they and NaN become all-zero bits.
		if (value == 0 || Float.isNaN(value))
			return 0;
		int sign = value < 0 ? 0x80000000 : 0;
		double fraction = Math.abs((double) value);
		int exponent = 64;
		// Normalizes the fraction into [1/16, 1), one hex digit per step: 1.0 becomes 0.0625 with
		// exponent 65.
		while (fraction >= 1)
		{
			fraction /= 16;
			exponent++;
		}
		while (fraction < 1.0 / 16)
		{
			fraction *= 16;
			exponent--;
		}
		// 0.0625 * 2^24 = 0x100000, so 1.0 gives 0x41100000.
		long bits = Math.round(fraction * (1 << 24));
		// When rounding carries the fraction up to 2^24, one hex digit is shifted out and the
		// exponent goes up by one.
		if (bits >= (1 << 24))
		{
			bits >>= 4;
			exponent++;
		}
		// Exponents outside 0..127 are held at the limit; the fraction is not changed.
		return sign | (Math.max(0, Math.min(127, exponent)) << 24) | (int) bits;
	}
}
