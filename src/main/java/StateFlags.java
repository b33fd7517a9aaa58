/**
 * Guard field read by SparseFloatTable's lookup; it stays 0, so the lookup takes its normal path.
 */
public class StateFlags
{
	public static int state;
}
