/**
 * Ends the program (the tool menu's exit item); the settings are written on the way out (see Preferences).
 */
public class ExitHandler
{
	public static void exit()
	{
		// Status 0 ends the process normally, and shutdown hooks still run.
		System.exit(0);
	}
}
