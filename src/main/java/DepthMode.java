/**
 * Where the travel-time calculation (TravelTimeCalculator.depthMode) puts the datum it corrects to: at a fixed
 * elevation, or at a fixed depth below the surface.
 */
public enum DepthMode
{
	FixedElevation("Fixed elevation"),
	FixedDepth("Fixed depth");

	/**
	 * The readable text of the mode, fixed with each constant.
	 */
	public final String Description;

	DepthMode(String description)
	{
		Description = description;
	}
}
