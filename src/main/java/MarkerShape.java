/**
 * The shape of the marker drawn at a point of a plot.
 */
public enum MarkerShape
{
	FilledSquare,
	X,
	HollowOval,
	FilledOval,
	Plus
}
