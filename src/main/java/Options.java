import java.util.ArrayList;

/**
 * Base of a named item kept in a folder of the project: its name, folder and file, whether it is loaded, and
 * the registry of the files it keeps. A DataTable is given one as its settings (DataTable.setSettings).
 */
public class Options
{
	public static boolean debugFlag;
	public static boolean flag;

	protected String name = "";
	protected String folder = "";
	protected String filePath = "";
	protected boolean loaded;
	protected final Registry registry = new Registry();

	/**
	 * The files an item keeps, each once.
	 */
	public static class Registry
	{
		protected final ArrayList<String> paths = new ArrayList<String>();

		public void register(String path)
		{
			// A path already kept is skipped, so paths stay in the order first registered.
			if (!paths.contains(path))
				paths.add(path);
		}
	}
}
