/**
 * Guard field read by ObservedTextField's notification loops; it stays 0, so every listener is told.
 */
public class Switches
{
	/**
	 * A static field: one value for the whole program.
	 */
	public static int flag;
}
