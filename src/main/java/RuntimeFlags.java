/**
 * Guard fields read by the program's own code; they keep their default values, so every guarded
 * branch takes its normal path.
 */
public class RuntimeFlags
{
	/**
	 * Static and never assigned here, so they stay 0 and false.
	 */
	public static int level;
	public static int mode;
	public static boolean halt;
}
