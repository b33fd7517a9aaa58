/**
 * The line a MarkerLayer marks (MarkerLayer.target): its value, scale and offset, and its angle in radians.
 */
public interface TickSource
{
	double getValue();

	double getScale();

	double getOffset();

	/**
	 * Radians, not degrees.
	 */
	double getAngle();
}
