import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * Loads one frame of a JavaSeis dataset as a table: a row per trace of the frame, a column per trace
 * header field, each value as text (a field of several values: the values, comma separated).
 */
public class SliceLoader
{
	protected Seisio seisio;
	protected DataTable traceTable = new MemoryTable();

	/** Opens the dataset at the path, closing the one open before; a path that is no dataset leaves none open. */
	public void open(String path) throws Exception
	{
		// Done before the dataset check, so a path that is no dataset also drops the previous
		// dataset and its table.
		close();
		traceTable = new MemoryTable();
		if (!Seisio.isJavaSeis(path))
			return;
		Seisio opened = new Seisio(path);
		opened.open("");
		// Assigned only after open succeeds, so a failing open leaves no dataset open.
		seisio = opened;
	}

	public void close()
	{
		if (seisio != null)
			seisio.close();
		seisio = null;
	}

	public boolean isOpen()
	{
		return seisio != null;
	}

	public int getDimensionCount()
	{
		// Needs an open dataset.
		return seisio.getGridDefinition().getNumDimensions();
	}

	/**
	 * Loads the frame at the positions (indices from 0) along axes 5, 4 and 3 (the hypercube, the volume and
	 * the frame) of a 5-dimensional dataset into the trace table.
	 */
	public void selectSlice(int hypercube, int volume, int frame) throws Exception
	{
		GridDefinition grid = seisio.getGridDefinition();
		if (grid.getNumDimensions() != 5)
			throw new IllegalStateException("the dataset has " + grid.getNumDimensions() + " dimensions, not 5");
		// Listed from axis 3 to axis 5 (indices 2 to 4), matching position[axis - 2] below.
		int[] position = { frame, volume, hypercube };
		long index = 0;
		for (int axis = 4; axis >= 2; axis--)
		{
			int at = position[axis - 2];
			if (at < 0 || at >= grid.getAxisLength(axis))
				throw new IllegalArgumentException("position " + at + " is outside axis " + (axis + 1));
			// Axis 5 varies slowest: index = (hypercube * V + volume) * F + frame; e.g. V 10, F 20
			// and position (1, 2, 3) give 243.
			index = index * grid.getAxisLength(axis) + at;
		}

		TraceProperties layout = seisio.getTraceProperties();
		PropertyDescription[] fields = layout.getTraceProperties();
		ByteBuffer headers = seisio.readFrameHeaders(index);
		// Filled apart and assigned only at the end, so a failure keeps the frame loaded before.
		DataTable table = new MemoryTable();
		int[] columns = new int[fields.length];
		for (int f = 0; f < fields.length; f++)
			columns[f] = table.addColumn(fields[f].getLabel(), ColumnType.Text);
		for (int trace = 0; trace < grid.getNumTracesPerFrame(); trace++)
		{
			int row = table.addRow();
			for (int f = 0; f < fields.length; f++)
				table.setValue(row, columns[f], valueText(headers, trace * layout.getRecordLength(), fields[f]));
		}
		traceTable = table;
	}

	/** The table of the frame selectSlice loaded last; empty before. */
	public DataTable getTraceTable()
	{
		return traceTable;
	}

	/** The field's value(s) in the record that starts at the byte position. */
	protected static String valueText(ByteBuffer headers, int record, PropertyDescription field)
	{
		int at = record + field.getOffset();
		String format = field.getFormatString();
		if (format.equals("BYTESTRING"))
		{
			byte[] bytes = new byte[field.getCount()];
			// Absolute reads throughout leave the buffer's position unchanged.
			headers.get(at, bytes);
			// ISO-8859-1 maps every byte to one character, so no byte is rejected; trim drops the
			// padding.
			return new String(bytes, StandardCharsets.ISO_8859_1).trim();
		}
		StringBuilder text = new StringBuilder();
		int size = PropertyDescription.elementSize(format);
		for (int i = 0; i < field.getCount(); i++, at += size)
		{
			if (i > 0)
				text.append(", ");
			switch (format)
			{
				case "SHORT":
					text.append(headers.getShort(at));
					break;
				case "INTEGER":
					text.append(headers.getInt(at));
					break;
				case "LONG":
					text.append(headers.getLong(at));
					break;
				case "FLOAT":
					text.append(headers.getFloat(at));
					break;
				// Any other format is read as a double.
				default:
					text.append(headers.getDouble(at));
			}
		}
		return text.toString();
	}
}
