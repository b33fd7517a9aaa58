/**
 * Guard fields read by QuantizedMatrix and HistogramBuilder; they keep their default values, so every
 * guarded loop takes its normal path.
 */
public class LoopControl
{
	/**
	 * mode stays 0 and singlePass false, so guarded loops run in full.
	 */
	public static int mode;
	public static boolean singlePass;
}
