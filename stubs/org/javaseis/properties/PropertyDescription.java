/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget and SliceLoader use; see org.javaseis.io.Seisio for the dataset it reads.
 */
package org.javaseis.properties;

/**
 * One field of the trace header record: its name, what it means, its format (INTEGER, SHORT, LONG, FLOAT,
 * DOUBLE or BYTESTRING), how many values of that format it holds and where it starts in the record (bytes).
 */
public class PropertyDescription
{
	protected final String label;
	protected final String description;
	protected final String format;
	protected final int count;
	protected final int offset;

	public PropertyDescription(String label, String description, String format, int count, int offset)
	{
		if (elementSize(format) < 0)
			throw new IllegalArgumentException("header " + label + " has the unknown format " + format);
		if (count < 1)
			throw new IllegalArgumentException("header " + label + " has count " + count);
		this.label = label;
		this.description = description;
		this.format = format;
		this.count = count;
		this.offset = offset;
	}

	/** The bytes one value of the format takes; -1 for a format that is not known. */
	public static int elementSize(String format)
	{
		switch (String.valueOf(format))
		{
			case "BYTESTRING":
				return 1;
			case "SHORT":
				return 2;
			case "INTEGER":
			case "FLOAT":
				return 4;
			case "LONG":
			case "DOUBLE":
				return 8;
			default:
				return -1;
		}
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public String getFormatString()
	{
		return format;
	}

	public int getCount()
	{
		return count;
	}

	public int getOffset()
	{
		return offset;
	}

	/** The bytes the field takes in the record. */
	public int getSize()
	{
		return count * elementSize(format);
	}
}
