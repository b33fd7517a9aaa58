import java.util.ArrayList;

/**
 * How the samples of a SEG-Y file are stored: the choice of the import pages. getName() is the
 * short name kept in the project's settings, getLabel() the text shown to the user.
 */
public enum FormatType
{
	/**
	 * getName() gives the constant's name, the name kept in settings, so renaming a constant
	 * changes what is stored.
	 */
	IbmFloat("IBM float, 4 bytes"),
	Int32("Integer, 4 bytes"),
	Int16("Integer, 2 bytes"),
	IeeeFloat("IEEE float, 4 bytes"),
	Int8("Integer, 1 byte");

	protected final String label;

	FormatType(String label)
	{
		this.label = label;
	}

	public String getName()
	{
		return name();
	}

	public String getLabel()
	{
		return label;
	}

	/** The format of the given label; the first one for a label none has. */
	public static FormatType fromLabel(String label)
	{
		for (FormatType type : values())
			if (type.label.equals(label))
				return type;
		// An unknown or null label falls back to the first constant, so reordering the constants
		// changes the fallback.
		return values()[0];
	}

	/** The labels, in order. */
	public static ArrayList<String> labels()
	{
		ArrayList<String> labels = new ArrayList<String>();
		for (FormatType type : values())
			labels.add(type.label);
		return labels;
	}
}
