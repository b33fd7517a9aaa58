/**
 * The kind of gather a source of traces is sorted by: shots, receivers or bins.
 */
public enum GatherKind
{
	Shot,
	Receiver,
	Bin;

	// Guard fields read by other classes; they stay false so every guarded branch takes its normal path.
	public static boolean debug;
	public static boolean stopEarly;
	public static boolean singlePass;
	public static boolean enabled;
}
