/**
 * The kind of value a table column holds, with the word that names it in table files and choice boxes.
 * Short, Int and Float come first: ParamEditor lists them in that order and reads the choice as the ordinal.
 */
public enum ColumnType
{
	/**
	 * Reordering the first three would change what ParamEditor's choice index means.
	 */
	Short("short"),
	Int("int"),
	Float("float"),
	Double("double"),
	Bool("bool"),
	Text("text"),
	FloatIBM("ibm float");

	public final String Description;

	ColumnType(String description)
	{
		Description = description;
	}

	/** The kind whose description is the given word (case ignored); Text for a word no kind has. */
	public static ColumnType typeFromDescription(String description)
	{
		for (ColumnType type : values())
		{
			// Trimmed and case ignored: " INT " gives Int. Null counts as empty. The IBM word
			// contains a space.
			if (type.Description.equalsIgnoreCase(description == null ? "" : description.trim()))
				return type;
		}
		// An unknown word never fails; it gives Text.
		return Text;
	}
}
