/**
 * The direction in which a form panel lays out its parts.
 */
public enum Orientation
{
	/**
	 * Vertical stacks the parts; Horizontal places them side by side.
	 */
	Vertical,
	Horizontal
}
