/**
 * Where the travel-time calculation (TravelTimeCalculator.heightMode) starts each point from: a fixed elevation,
 * a fixed depth below the base of the first layer, the base of a chosen layer, or the surface held between two limits.
 */
public enum ElevationMode
{
	FixedElevation("Fixed elevation"),
	FixedDepth("Fixed depth"),
	LayerSurface("Layer base"),
	Surface("Surface");

	/**
	 * The mode's readable name, set once for each constant by the constructor.
	 */
	public final String Description;

	ElevationMode(String description)
	{
		Description = description;
	}
}
