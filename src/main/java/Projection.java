/**
 * The direction the track samples are projected onto: the first axis of the open project's bin grid.
 */
public class Projection
{
	/** The angle of the bin grid's first axis (radians, counter-clockwise from the x axis). */
	public static double angle() throws Exception
	{
		// Read on each call, so it follows the grid of the project open now.
		return AppContext.getInstance().getCanvas().getAngle();
	}
}
