/**
 * Guard field read by FloatInputPanel's loop over the records; it stays 0, so the loop runs to its end.
 */
public class PluginConfig
{
	/**
	 * Nothing here sets it, so it keeps Java's default of 0.
	 */
	public static int singlePass;
}
