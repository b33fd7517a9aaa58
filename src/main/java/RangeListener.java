/**
 * Told when the user has changed the range of an AxisRangePanel's colour map (its fields, its check box or
 * its clear button).
 */
public interface RangeListener
{
	/**
	 * The panel passed is the one that changed, so one listener can serve several panels.
	 */
	void rangeChanged(AxisRangePanel panel);
}
