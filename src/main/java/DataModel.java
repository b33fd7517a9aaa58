import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * A dump of trace records as a table: one row per record, first its number (from 1), then the values of its bytes
 * read as one kind (Int, Short, Float or FloatIBM, big-endian as SEG-Y stores them) one after the other from its
 * first byte. The columns are named by the byte each value starts at, counted from 1 as SEG-Y counts them.
 */
public class DataModel extends AbstractTableModel
{
	protected byte[] data = new byte[0];
	protected int start;
	protected int width = 1;
	protected int stop;
	protected ColumnType type = ColumnType.Int;

	/** @param owner the panel that shows the table; the model itself does not need it */
	public DataModel(Object owner)
	{
	}

	/** The kind the values are read as; the table is read again. */
	public void setColumnType(ColumnType type)
	{
		this.type = type;
		fireTableStructureChanged();
	}

	/**
	 * Shows the records of the data from start (counted from 0) up to stop (not included).
	 * @param width the bytes of one record
	 */
	public void load(byte[] data, int start, int width, int stop)
	{
		this.data = data;
		// Width is at least 1, so the division below never divides by zero.
		this.width = Math.max(width, 1);
		this.start = Math.max(start, 0);
		// Only whole records are shown; trailing bytes shorter than a record are left out.
		this.stop = Math.min(stop, data.length / this.width);
		fireTableStructureChanged();
	}

	/** The bytes of the first record shown; empty when no record is. */
	public byte[] getData()
	{
		if (start >= stop)
			return new byte[0];
		return Arrays.copyOfRange(data, start * width, (start + 1) * width);
	}

	@Override
	public int getRowCount()
	{
		// A start at or past stop gives an empty table.
		return Math.max(stop - start, 0);
	}

	@Override
	public int getColumnCount()
	{
		// A value that does not fit in the rest of the record is left out. A width of 10 with
		// 4-byte values gives 2 value columns plus the number column.
		return 1 + width / TraceHeaderLayout.bytesOf(type);
	}

	@Override
	public String getColumnName(int column)
	{
		// With 4-byte values, column 3 starts at byte 9.
		return column == 0 ? "#" : Integer.toString(1 + (column - 1) * TraceHeaderLayout.bytesOf(type));
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if (column == 0)
			return start + row + 1;
		int pos = (start + row) * width + (column - 1) * TraceHeaderLayout.bytesOf(type);
		double value = TraceHeaderLayout.read(ByteBuffer.wrap(data), pos, type);
		// Integer kinds are returned as long so they show without decimals.
		if (type == ColumnType.Int || type == ColumnType.Short)
			return (long) value;
		return (float) value;
	}
}
