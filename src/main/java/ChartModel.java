/**
 * The chart a crosshair is drawn over: each CrosshairLayer keeps a reference to it.
 */
public class ChartModel
{
}
