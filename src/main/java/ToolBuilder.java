/**
 * Builds the open project's database (the tool menu's build item): AppContext3 opens it, and an embedded
 * one is made in the project folder on that first opening, ready for the menu's record search.
 */
public class ToolBuilder
{
	/** Opens, and so makes, the database of the open project; nothing when no project is open. */
	public static void build()
	{
		AppContext3.getInstance().getDataSource();
	}
}
