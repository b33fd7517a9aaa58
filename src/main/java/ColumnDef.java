/**
 * One column of a dataset's ColumnMap: the table (group) it belongs to, its name, its place in every record, and its kind.
 */
public class ColumnDef
{
	public final String group;
	public final String name;
	/**
	 * Fixed once made; removeGroup renumbers by making new definitions.
	 */
	public final int index;
	public final ColumnType type;

	public ColumnDef(String group, String name, int index, ColumnType type)
	{
		this.group = group;
		this.name = name;
		this.index = index;
		this.type = type;
	}
}
