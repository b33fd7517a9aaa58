import java.io.File;

/**
 * Builds the open project's database (the tool menu's build item): AppContext opens it, and an embedded
 * one is made in the project folder on that first opening; the project's tables (its folder's table files,
 * MemoryTable) are put into it, each in place of the database's table of that name, for the screens that list
 * and read the database's tables and the menu's record search.
 */
public class ToolBuilder
{
	/** Opens, and so makes, the database of the open project and puts the project's tables in; nothing when no project is open. */
	public static void build() throws Exception
	{
		Database database = AppContext.getInstance().getDataSource();
		String folder = AppContext.getInstance().getProjectDir();
		// listFiles gives null when the folder is missing or not a directory. Only files ending in
		// the table extension are taken.
		File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(MemoryTable.EXTENSION));
		// With no database or no readable folder, nothing is built.
		if (database == null || files == null)
			return;
		for (File file : files)
		{
			MemoryTable table = new MemoryTable();
			// If a file fails to load, the files after it are skipped. Tables attached before it
			// stay.
			table.load(file.getPath());
			// Dropping first makes the file's table replace any table of the same name.
			database.drop(table.getName());
			database.attach(table);
		}
	}
}
