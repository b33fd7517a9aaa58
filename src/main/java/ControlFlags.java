/**
 * Guard field read by FrameMenuItem; it stays false, so the item is built on its normal path.
 */
public class ControlFlags
{
	public static boolean active;
}
