import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A DataTable held in memory: named columns of the ColumnType kinds, all of one length (the row count).
 * Its table file (name plus EXTENSION) lies in a project folder; save and load take that folder,
 * or the table file's own path.
 */
public class MemoryTable extends DataTable
{
	/** Ending of a table file's name. */
	public static final String EXTENSION = ".table";

	protected String name = "";
	protected Settings settings = new Settings();
	protected String settingsName;
	protected Options options;
	protected final ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * rowCount is the table's length. Column arrays may be longer, and their cells past rowCount
	 * are kept at 0 or null.
	 */
	protected int rowCount;

	/** One column: numbers for every kind but Text (Bool as 1 or 0), texts for Text. */
	protected static class Column
	{
		String name;
		ColumnType type;
		double[] numbers;
		String[] texts;

		Column(String name, ColumnType type, int capacity)
		{
			this.name = name;
			this.type = type;
			// Exactly one of texts and numbers is set, and the code tells the kinds apart by texts
			// != null.
			if (type == ColumnType.Text)
				texts = new String[capacity];
			else
				numbers = new double[capacity];
		}

		int capacity()
		{
			return texts != null ? texts.length : numbers.length;
		}

		void resize(int capacity)
		{
			if (texts != null)
				texts = Arrays.copyOf(texts, capacity);
			else
				numbers = Arrays.copyOf(numbers, capacity);
		}

		/** Stores the number as this column's kind holds it. */
		void set(int row, double v)
		{
			if (texts != null)
			{
				// A whole number below 1e15 is written without a fraction: 3.0 becomes "3" and 2.5
				// stays "2.5".
				texts[row] = v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
				return;
			}
			switch (type)
			{
				// Casts drop the fraction, so 2.7 becomes 2. Short wraps, so 40000 becomes -25536.
				case Short: numbers[row] = (short) v; break;
				case Int: numbers[row] = (int) v; break;
				case Float:
				case FloatIBM: numbers[row] = (float) v; break;
				case Bool: numbers[row] = v != 0 ? 1 : 0; break;
				default: numbers[row] = v;
			}
		}

		double get(int row)
		{
			if (texts == null)
				return numbers[row];
			String s = texts[row];
			// A null or blank text reads as 0. Text that is not a number throws
			// NumberFormatException.
			return s == null || s.trim().length() == 0 ? 0 : Double.parseDouble(s.trim());
		}

		void setText(int row, String s)
		{
			if (texts != null)
			{
				texts[row] = s;
				return;
			}
			String t = s == null ? "" : s.trim();
			// Bool also takes true or false in any case; anything else must be a number, and blank
			// means 0.
			if (type == ColumnType.Bool && (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")))
				numbers[row] = t.equalsIgnoreCase("true") ? 1 : 0;
			else
				set(row, t.length() == 0 ? 0 : Double.parseDouble(t));
		}

		String getText(int row)
		{
			if (texts != null)
				return texts[row] == null ? "" : texts[row];
			double v = numbers[row];
			switch (type)
			{
				case Short:
				case Int: return Integer.toString((int) v);
				case Float:
				case FloatIBM: return Float.toString((float) v);
				case Bool: return Boolean.toString(v != 0);
				default: return Double.toString(v);
			}
		}
	}

	/** The table of the given name, read from its file in the project folder when there is one. */
	public static DataTable create(String project, String name) throws Exception
	{
		MemoryTable table = new MemoryTable();
		table.setName(name);
		// A missing file leaves a new, empty table. Either way the table is marked ready.
		if (table.fileFor(project).isFile())
			table.load(project);
		table.setReady(true);
		return table;
	}

	/** The table file: the given path itself, or this table's file in it when it is a folder. */
	protected File fileFor(String path)
	{
		File file = new File(path);
		// For a folder, a table named wells has the file wells.table in it.
		if (file.isDirectory())
			return new File(file, name + EXTENSION);
		return file;
	}

	@Override
	public void initialize() throws Exception
	{
		columns.clear();
		rowCount = 0;
	}

	@Override
	public void load(String path) throws Exception
	{
		File file = fileFor(path);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
		{
			// Cleared only once the file is open, so a file that cannot be opened leaves the table
			// as it was.
			initialize();
			setName(in.readUTF());
			int columnCount = in.readInt();
			int rows = in.readInt();
			for (int c = 0; c < columnCount; c++)
			{
				String columnName = in.readUTF();
				// The kind is found by its description, as save writes it.
				columns.add(new Column(columnName, ColumnType.typeFromDescription(in.readUTF()), rows));
			}
			rowCount = rows;
			// Values are stored column by column, all rows of one column, then the next, in the
			// same order save writes them.
			for (Column column : columns)
			{
				for (int row = 0; row < rows; row++)
				{
					switch (column.type)
					{
						case Text: column.texts[row] = in.readUTF(); break;
						// Bool takes 1 byte, Short 2, Int and both floats 4, and every other kind
						// 8.
						case Bool: column.numbers[row] = in.readBoolean() ? 1 : 0; break;
						case Short: column.numbers[row] = in.readShort(); break;
						case Int: column.numbers[row] = in.readInt(); break;
						case Float:
						case FloatIBM: column.numbers[row] = in.readFloat(); break;
						default: column.numbers[row] = in.readDouble();
					}
				}
			}
		}
	}

	@Override
	public void save(String path) throws Exception
	{
		File file = fileFor(path);
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
		{
			out.writeUTF(name);
			out.writeInt(columns.size());
			out.writeInt(rowCount);
			for (Column column : columns)
			{
				out.writeUTF(column.name);
				out.writeUTF(column.type.Description);
			}
			for (Column column : columns)
			{
				for (int row = 0; row < rowCount; row++)
				{
					switch (column.type)
					{
						// getText writes an empty string for a null cell.
						case Text: out.writeUTF(column.getText(row)); break;
						case Bool: out.writeBoolean(column.numbers[row] != 0); break;
						// writeShort keeps only the low 16 bits.
						case Short: out.writeShort((int) column.numbers[row]); break;
						case Int: out.writeInt((int) column.numbers[row]); break;
						case Float:
						case FloatIBM: out.writeFloat((float) column.numbers[row]); break;
						default: out.writeDouble(column.numbers[row]);
					}
				}
			}
		}
	}

	@Override
	public Settings getSettings() throws Exception
	{
		return settings;
	}

	@Override
	public String getName() throws Exception
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	@Override
	public void setSettings(String name, Options options) throws Exception
	{
		settingsName = name;
		this.options = options;
	}

	@Override
	public void setReady(boolean flag) throws Exception
	{
		ready = flag;
	}

	/** Removes every row; the columns stay. */
	@Override
	public void clear()
	{
		setRowCount(0);
	}

	/** Forgets the selected and the nearest row. */
	@Override
	public void reset()
	{
		// -9999 marks no row and no value.
		selectedIndex = -9999;
		selectedValue = -9999;
		selectionChanged = false;
		nearestIndex = -9999;
		nearestValue = -9999;
	}

	@Override
	public int addRow() throws Exception
	{
		setRowCount(rowCount + 1);
		// The new row's index is the old row count.
		return rowCount - 1;
	}

	/** Cuts the table to n rows, or lengthens it with rows of zeros and empty texts. */
	@Override
	public void setRowCount(int n)
	{
		if (n < 0)
			throw new IllegalArgumentException("row count " + n);
		for (Column column : columns)
		{
			// A column grows to at least twice its capacity plus 16: from 0 to 16 when n is 1, and
			// from 16 to 48 when n is 17.
			if (n > column.capacity())
				column.resize(Math.max(n, 2 * column.capacity() + 16));
			else if (n < rowCount)
			{
				if (column.texts != null)
					Arrays.fill(column.texts, n, rowCount, null);
				else
					Arrays.fill(column.numbers, n, rowCount, 0);
			}
		}
		rowCount = n;
	}

	@Override
	public int getRowCount()
	{
		return rowCount;
	}

	@Override
	public void removeRow(int n) throws Exception
	{
		checkRow(n);
		for (Column column : columns)
		{
			if (column.texts != null)
			{
				// Later rows move up one, and the freed last cell is cleared to keep cells past
				// rowCount empty.
				System.arraycopy(column.texts, n + 1, column.texts, n, rowCount - n - 1);
				column.texts[rowCount - 1] = null;
			}
			else
			{
				System.arraycopy(column.numbers, n + 1, column.numbers, n, rowCount - n - 1);
				column.numbers[rowCount - 1] = 0;
			}
		}
		rowCount--;
	}

	/** In a memory table a record's index is its row: the row, or -1 when there is no such row. */
	@Override
	public int findRow(int index) throws Exception
	{
		return index >= 0 && index < rowCount ? index : -1;
	}

	/** Selects the row; its value in the given (key) column becomes the selected value. */
	@Override
	public void select(int row, int col) throws Exception
	{
		// Read first, so a bad row or column throws before the selection changes.
		int value = getInt(row, col);
		// True only when the row differs from the last one selected.
		selectionChanged = row != selectedIndex;
		selectedIndex = row;
		selectedValue = value;
	}

	@Override
	public void setBool(int row, int col, boolean how) throws Exception
	{
		cell(row, col).set(row, how ? 1 : 0);
	}

	@Override
	public boolean getBool(int row, int col) throws Exception
	{
		Column column = cell(row, col);
		if (column.texts != null)
			return column.getText(row).trim().equalsIgnoreCase("true") || (isNumericAt(row, col) && column.get(row) != 0);
		return column.numbers[row] != 0;
	}

	@Override
	public void setInt(int row, int col, int v) throws Exception
	{
		cell(row, col).set(row, v);
	}

	@Override
	public int getInt(int row, int col) throws Exception
	{
		return (int) cell(row, col).get(row);
	}

	@Override
	public void setFloat(int row, int col, float v) throws Exception
	{
		cell(row, col).set(row, v);
	}

	@Override
	public float getFloat(int row, int col) throws Exception
	{
		return (float) cell(row, col).get(row);
	}

	@Override
	public void setDouble(int row, int col, double v) throws Exception
	{
		cell(row, col).set(row, v);
	}

	@Override
	public double getDouble(int row, int col) throws Exception
	{
		return cell(row, col).get(row);
	}

	@Override
	public void setText(int row, int col, String s) throws Exception
	{
		cell(row, col).setText(row, s);
	}

	@Override
	public String getText(int row, int col) throws Exception
	{
		return cell(row, col).getText(row);
	}

	/** The value as text, Float and Double columns with the given number of decimals. */
	@Override
	public String formatAt(int row, int col, int digits) throws Exception
	{
		Column column = cell(row, col);
		if (column.type == ColumnType.Float || column.type == ColumnType.FloatIBM || column.type == ColumnType.Double)
			return String.format("%." + Math.max(0, digits) + "f", column.numbers[row]);
		return column.getText(row);
	}

	@Override
	public void renameColumn(String oldName, String newName) throws Exception
	{
		// getColumnIndex throws for a name the table does not have.
		columns.get(getColumnIndex(oldName)).name = newName;
	}

	@Override
	public int getColumnCount()
	{
		return columns.size();
	}

	/** Adds a column of the kind, or gives the index of the column that already has the name. */
	@Override
	public int addColumn(String name, ColumnType kind) throws Exception
	{
		// An existing name returns its index whatever kind is asked for.
		int index = indexOf(name);
		if (index >= 0)
			return index;
		if (kind == null)
			throw new Exception("Column " + name + " has no kind");
		// A new column takes the capacity of the existing ones so all columns grow together. Its
		// cells start at 0 or null.
		columns.add(new Column(name, kind, columns.isEmpty() ? rowCount : columns.get(0).capacity()));
		return columns.size() - 1;
	}

	@Override
	public void removeColumn(int column) throws Exception
	{
		checkColumn(column);
		// The rows stay, and later columns move down one index.
		columns.remove(column);
	}

	@Override
	public boolean hasColumn(String name) throws Exception
	{
		return indexOf(name) >= 0;
	}

	@Override
	public String getColumnName(int index) throws Exception
	{
		checkColumn(index);
		return columns.get(index).name;
	}

	@Override
	public ArrayList<String> getColumnNames() throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : columns)
			names.add(column.name);
		return names;
	}

	@Override
	public ColumnType getColumnType(int col) throws Exception
	{
		checkColumn(col);
		return columns.get(col).type;
	}

	/** The index of the named column; a name the table does not have is an error. */
	@Override
	public int getColumnIndex(String name) throws Exception
	{
		int index = indexOf(name);
		if (index < 0)
			throw new Exception("Table " + this.name + " has no column " + name);
		return index;
	}

	/** Sets the row's value in the first column. */
	@Override
	public void setValue(int row, double v) throws Exception
	{
		// Column 0 must exist, or checkColumn throws.
		setDouble(row, 0, v);
	}

	protected int indexOf(String name)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			// Names compare case-sensitively, and the first match wins.
			if (columns.get(i).name.equals(name))
				return i;
		}
		return -1;
	}

	protected void checkColumn(int col) throws Exception
	{
		if (col < 0 || col >= columns.size())
			throw new Exception("Table " + name + " has no column number " + col);
	}

	protected void checkRow(int row) throws Exception
	{
		if (row < 0 || row >= rowCount)
			throw new Exception("Table " + name + " has no row " + row);
	}

	/** The column of a cell that exists. */
	protected Column cell(int row, int col) throws Exception
	{
		// The column is checked before the row, so a bad column is reported first.
		checkColumn(col);
		checkRow(row);
		return columns.get(col);
	}
}
