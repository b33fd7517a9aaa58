/**
 * Guard field read by IndexTable's loops; it stays false, so every loop runs to its end.
 */
public class LoopFlag
{
	/**
	 * Stays false, so IndexTable's loops never stop before their end.
	 */
	public static boolean stopped;
}
