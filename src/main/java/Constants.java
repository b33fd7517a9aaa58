/**
 * Guard field read by SettingsPanel2's loop; it stays 0 while the program runs normally.
 */
public class Constants
{
	/**
	 * Read by SettingsPanel2's loop; nothing shown here changes it.
	 */
	public static int flag;
}
