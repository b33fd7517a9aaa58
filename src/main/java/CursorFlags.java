/**
 * Guard flags of the cursor views (see RangeTracker).
 */
public class CursorFlags
{
	/**
	 * Read by the cursor views (see RangeTracker); nothing shown here sets it.
	 */
	public static int mode;
}
