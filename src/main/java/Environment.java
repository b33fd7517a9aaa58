/**
 * Where the program runs: the user's home folder, under which AppRegistry keeps the task files and work folders.
 */
public class Environment
{
	private static final Environment instance = new Environment();

	public static Environment getInstance()
	{
		return instance;
	}

	public String getHomeDir()
	{
		// Read on every call, so a later change to user.home is seen.
		return System.getProperty("user.home");
	}
}
