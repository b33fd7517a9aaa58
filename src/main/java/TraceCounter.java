/**
 * Guard counter read by DrawableItem and SweepSettingsPanel; only guarded branches, which never run, change it.
 */
public class TraceCounter
{
	/**
	 * A static counter, shared across the program.
	 */
	public static int callCount;
}
