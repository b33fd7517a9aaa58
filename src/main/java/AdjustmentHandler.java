/**
 * Told by a LegendView when the user has moved it: the part of its full range (setRange) that the bar now
 * shows, from min to max, along the bar's orientation.
 */
public interface AdjustmentHandler
{
	/**
	 * The orientation names the axis of the bar that min and max run along.
	 */
	void rangeChanged(LegendView source, int orientation, double min, double max);
}
