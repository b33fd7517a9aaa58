/**
 * Guard field read by FileLoader's loops; it stays false, so every loop runs to its end.
 */
public class LoopFlags
{
	/**
	 * Stays false, so FileLoader's loops never stop after one pass.
	 */
	public static boolean singlePass;
}
