/**
 * Guard field read by ServerDatabaseConnection; it stays false so the connection takes its normal path.
 */
public class DatabaseFlags
{
	/**
	 * Left at Java's default, false.
	 */
	public static boolean active;
}
