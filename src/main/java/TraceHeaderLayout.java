import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The definitions of the trace header fields a program part reads: for each group (e.g. the source or the
 * receiver values) its fields by name, each a FieldDescriptor with its place in the 240-byte trace header
 * (serial, the byte offset), the kind it is stored as there (valueType) and the kind of its column (displayType).
 * load(ColumnMap) gives a dataset a column for every field; put then reads the fields of one trace header into
 * a record's values. Observers of notifier() hear of every change of the definitions, and of each trace header
 * given to load(byte[],int,String), whose field values they may show.
 */
public class TraceHeaderLayout
{
	/** Set by the pages that check the fields against the data once they are fit for use. */
	public boolean ready;

	/**
	 * LinkedHashMap keeps groups and fields in the order they were first defined. Redefining a
	 * field keeps its place, so the dataset's column order stays stable.
	 */
	protected final LinkedHashMap<String, LinkedHashMap<String, FieldDescriptor>> groups = new LinkedHashMap<String, LinkedHashMap<String, FieldDescriptor>>();
	protected final Notifier notifier = new Notifier();

	/** The fields and their columns in the dataset last given to load(ColumnMap). */
	protected final ArrayList<FieldDescriptor> loadedFields = new ArrayList<FieldDescriptor>();
	/**
	 * Parallel to loadedFields: entry i is the column of field i.
	 */
	protected final ArrayList<Integer> loadedColumns = new ArrayList<Integer>();

	/** The trace header last given to load(byte[],int,String) (big-endian, as SEG-Y stores it), its record (from 0) and file name; null before. */
	protected ByteBuffer sample;
	protected int sampleRow;
	protected String sampleName = "";

	public Notifier notifier()
	{
		return notifier;
	}

	/**
	 * Defines a field (replacing one of the same group and name) and returns it.
	 * @param serial the byte offset of the field in the trace header
	 * @param width the width of the field
	 */
	public FieldDescriptor addColumn(String group, String name, ColumnType valueType, ColumnType displayType, int serial, Mode rounding, int width)
	{
		FieldDescriptor field = new FieldDescriptor();
		field.name = name;
		field.valueType = valueType;
		field.displayType = displayType;
		// storageType starts as the display type.
		field.storageType = displayType;
		field.serial = serial;
		field.rounding = rounding;
		field.width = width;
		// A scale of 0 means unset to valueAt; 1.0 leaves values as read.
		field.scale = 1.0;
		LinkedHashMap<String, FieldDescriptor> fields = groups.get(group);
		if (fields == null)
		{
			fields = new LinkedHashMap<String, FieldDescriptor>();
			groups.put(group, fields);
		}
		fields.put(name, field);
		// Observers get the new field. Clearing passes null instead.
		notifier.notifyListeners(this, field);
		return field;
	}

	public boolean hasField(String group, String name)
	{
		return getField(group, name) != null;
	}

	/** The field, or null when the group has no such field. */
	public FieldDescriptor getField(String group, String name)
	{
		LinkedHashMap<String, FieldDescriptor> fields = groups.get(group);
		return fields == null ? null : fields.get(name);
	}

	/** The field; a group without it gets it first, as a 4-byte integer at the start of the header. */
	public FieldDescriptor findField(String group, String name)
	{
		FieldDescriptor field = getField(group, name);
		// The default is an Int at byte 0 with width 1, for any group or name.
		if (field == null)
			field = addColumn(group, name, ColumnType.Int, ColumnType.Int, 0, Mode.None, 1);
		return field;
	}

	/** Every field, group by group. */
	public ArrayList<FieldDescriptor> getFields()
	{
		ArrayList<FieldDescriptor> all = new ArrayList<FieldDescriptor>();
		for (LinkedHashMap<String, FieldDescriptor> fields : groups.values())
			all.addAll(fields.values());
		return all;
	}

	/** Forgets every field. */
	public void clear()
	{
		groups.clear();
		loadedFields.clear();
		loadedColumns.clear();
		notifier.notifyListeners(this, null);
	}

	/**
	 * Reads field definitions from a file of 40-byte records, as FieldDescriptor.writeRecord writes them
	 * (name, label, 1-based byte position, type); they join the unnamed group.
	 */
	public void load(String path) throws Exception
	{
		// ISO-8859-1 maps each byte to one char, so string positions equal byte positions. Line
		// breaks are dropped, so records may run across lines.
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1).replace("\r", "").replace("\n", "");
		// A record needs at least its first 31 characters, which hold the position. The last
		// record may be shorter than 40.
		for (int pos = 0; pos + 31 <= text.length(); pos += 40)
		{
			String record = text.substring(pos, Math.min(pos + 40, text.length()));
			// Characters 26 to 30 hold the 1-based position. A blank position skips the record.
			String position = record.substring(26, 31).trim();
			if (position.isEmpty())
				continue;
			ColumnType type = ColumnType.typeFromDescription(record.substring(31));
			// A text kind is read as a 4-byte integer instead.
			if (type == ColumnType.Text)
				type = ColumnType.Int;
			// The name is characters 0 to 2. The position becomes 0-based, so "9" gives serial 8.
			// A non-number throws, and fields added before it stay.
			FieldDescriptor field = addColumn("", record.substring(0, 3).trim(), type, type, Integer.parseInt(position) - 1, Mode.None, 1);
			field.label = record.substring(4, 25).trim();
		}
	}

	/**
	 * Gives the dataset columns a column for every field (its group and name, of its displayType), and
	 * remembers them for put.
	 */
	public void load(ColumnMap schema)
	{
		loadedFields.clear();
		loadedColumns.clear();
		for (String group : groups.keySet())
		{
			for (FieldDescriptor field : groups.get(group).values())
			{
				loadedFields.add(field);
				// The column addColumn returns is kept for put.
				loadedColumns.add(schema.addColumn(group, field.name, field.displayType));
			}
		}
	}

	/**
	 * Reads the fields of the trace header that starts at pos in the buffer (in the buffer's byte order)
	 * into the record's values, each times its scale when that is set; the columns are those of the last load(ColumnMap).
	 */
	public void put(ByteBuffer buffer, int pos, Column values)
	{
		for (int i = 0; i < loadedFields.size(); i++)
		{
			// Uses the last load(ColumnMap). After clear or finish, the lists are empty and
			// nothing is set.
			values.set(loadedColumns.get(i), valueAt(buffer, pos, loadedFields.get(i)));
		}
	}

	/**
	 * Takes the trace header at the start of the bytes (those of record row, counted from 0, of the file of the name)
	 * as the one whose field values the observers show (valueOf), and tells them.
	 */
	public void load(byte[] record, int row, String name)
	{
		// A short record is padded with zeros to the header size, so fields inside the header read
		// 0 rather than overrun. A longer one is kept whole. wrap gives big-endian order.
		sample = ByteBuffer.wrap(Arrays.copyOf(record, Math.max(record.length, FileHeader.TRACE_HEADER_SIZE)));
		sampleRow = row;
		sampleName = name;
		notifier.notifyListeners(this, null);
	}

	/** The value of the field in the trace header last given to load(byte[],int,String), times its scale when that is set. */
	public double valueOf(FieldDescriptor field)
	{
		return valueAt(sample, 0, field);
	}

	/** The value of the field in the trace header that starts at pos in the buffer, times its scale when that is set. */
	protected static double valueAt(ByteBuffer buffer, int pos, FieldDescriptor field)
	{
		double value = read(buffer, pos + field.serial, field.valueType);
		// Scale 0 leaves the raw value. Scale 0.01 turns 12345 into 123.45.
		return field.scale != 0 ? value * field.scale : value;
	}

	/**
	 * Ends the editing of the definitions (the import wizard is finished): they are fit for use from here on,
	 * and the columns of the last load(ColumnMap) are forgotten.
	 */
	public void finish()
	{
		// The columns are forgotten, so put does nothing until the next load(ColumnMap).
		ready = true;
		loadedFields.clear();
		loadedColumns.clear();
	}

	/** A copy of the definitions, group by group, as they stand: fields added or dropped later are not in it. */
	public TraceHeaderLayout getState()
	{
		TraceHeaderLayout copy = new TraceHeaderLayout();
		copy.ready = ready;
		for (String group : groups.keySet())
			copy.groups.put(group, new LinkedHashMap<String, FieldDescriptor>(groups.get(group)));
		return copy;
	}

	/** True when every field lies inside the trace header. */
	public boolean isValid()
	{
		for (FieldDescriptor field : getFields())
		{
			// Offset plus width must fit in the header. With a 240-byte header, an Int at 236
			// fits, but one at 237 does not. A Text field takes 0 bytes.
			if (field.serial < 0 || field.serial + bytesOf(field.valueType) > FileHeader.TRACE_HEADER_SIZE)
				return false;
		}
		return true;
	}

	/** True when there are fields and all of them are valid. */
	public boolean isComplete()
	{
		return !getFields().isEmpty() && isValid();
	}

	/** The bytes a value of the kind takes in a trace header. */
	public static int bytesOf(ColumnType type)
	{
		switch (type)
		{
			case Short: return 2;
			case Bool: return 1;
			case Double: return 8;
			case Text: return 0;
			// Int, Float and FloatIBM take 4 bytes.
			default: return 4;
		}
	}

	/** The value of the kind at the byte position. */
	public static double read(ByteBuffer buffer, int pos, ColumnType type)
	{
		switch (type)
		{
			case Short: return buffer.getShort(pos);
			case Int: return buffer.getInt(pos);
			case Float: return buffer.getFloat(pos);
			// The 4 bytes are read as an int and handed to Chunk.ibmToFloat.
			case FloatIBM: return Chunk.ibmToFloat(buffer.getInt(pos));
			case Double: return buffer.getDouble(pos);
			// Any nonzero byte counts as 1.
			case Bool: return buffer.get(pos) != 0 ? 1 : 0;
			// Text, and any other kind not listed, reads as 0.
			default: return 0;
		}
	}
}
