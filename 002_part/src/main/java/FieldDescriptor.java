// Describes one field of imported data; it is written as one 40-byte record line.
public class FieldDescriptor
{
	private static final String[] lookupStrings;

	static
	{
		// Lookup strings are stored XOR-encoded and decoded once at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					key = 54;
					break;
					case 1:
					key = 83;
					break;
					case 2:
					key = 82;
					break;
					case 3:
					key = 115;
					break;
					default:
					key = 106;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupStrings[n] = new String(chars).intern();
		}
	}

	// The serial number of the field, starting from zero
	public int serial = 0;

	// How the data is stored in the original file
	public ColumnType valueType = ColumnType.Int;

	// Rounding mode to apply.
	public Mode rounding = Mode.None;

	// Width of the field
	public int width = 0;

	// Name of the field
	public String name = lookupStrings[0];

	// Optional label
	public String label = lookupStrings[0];

	// How the data is stored after import
	public ColumnType displayType = ColumnType.Int;

	// Number of decimal places
	public int precision = 0;

	// Conversion factor for the value
	public double scale;

	// The storage type of the value
	public ColumnType storageType = ColumnType.Int;

	// Whether the field is hidden
	public boolean hidden = false;

	// Whether the field is editable
	public boolean editable = true;

	// The unit of the value
	protected String unit = "";

	// The description of the value
	protected String description = "";

	// Writes the record to a byte buffer at the given position, assuming that it takes up one full 40-byte line
	public void writeRecord(byte[] buffer, int pos)
	{
		try
		{
			int i;
			String s;
			byte[] b;

			// Blank the line first
			for (i = 0; i < 40; i++)
				buffer[pos + i] = (byte) ' ';

			// Field definition
			s = name;

			// Map some field names to their stored form
			if (name.equalsIgnoreCase(lookupStrings[7]))
				s = lookupStrings[10];
			if (name.equalsIgnoreCase(lookupStrings[12]))
				s = lookupStrings[11];
			if (name.equalsIgnoreCase(lookupStrings[2]))
				s = lookupStrings[8];
			if (name.equalsIgnoreCase(lookupStrings[9]))
				s = lookupStrings[6];

			b = s.getBytes();
			for (i = 0; i < b.length && i < 3; i++)
				buffer[pos + i] = b[i];
			pos += 4;
			// Need a space
			buffer[pos - 1] = (byte) ' ';

			// Text label
			b = label.getBytes();
			for (i = 0; i < b.length && i < 21; i++)
				buffer[pos + i] = b[i];
			pos += 22;
			// Need a space
			buffer[pos - 1] = (byte) ' ';

			// Order number
			s = Integer.toString(serial + 1);
			b = s.getBytes();
			for (i = 0; i < b.length; i++)
				buffer[pos + i] = b[i];
			pos += 5;

			// Field type
			if (valueType == ColumnType.Int)
				s = lookupStrings[4];
			if (valueType == ColumnType.Float)
				s = lookupStrings[13];
			if (valueType == ColumnType.Short)
				s = lookupStrings[3];
			if (valueType == ColumnType.FloatIBM)
				s = lookupStrings[5];
			b = s.getBytes();
			for (i = 0; i < b.length; i++)
				buffer[pos + i] = b[i];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Returns a string representation
	@Override
	public String toString()
	{
		try
		{
			return String.format(lookupStrings[1], name, label);
		}
		catch (Exception ex)
		{}
		return lookupStrings[0];
	}
}
