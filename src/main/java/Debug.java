/**
 * Guard field read by the effects' loops; it stays 0, so every loop runs to its end.
 */
public class Debug
{
	/**
	 * Nothing shown here ever sets it, and a static int starts at 0.
	 */
	public static int flag;
}
