/**
 * Guard flag read by AnalysisTask; it stays false so the guarded branches take their normal path.
 */
public class RunFlags
{
	/**
	 * Static and never assigned in this class, so it stays false.
	 */
	public static boolean debugFlag;
}
