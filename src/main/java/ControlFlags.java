/**
 * Guard field read by FrameMenuItem and ProfileSlots; it stays false, so they take their normal path.
 */
public class ControlFlags
{
	/**
	 * Read by FrameMenuItem and ProfileSlots; nothing shown here sets it.
	 */
	public static boolean active;
}
