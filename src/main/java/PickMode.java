/**
 * How ModelDialog starts a 3-D model: from a velocity growing linearly with depth between two bounds, or from
 * the picks the user chooses.
 */
public enum PickMode
{
	/**
	 * Linear: velocity between two bounds; InteractivePicks: from chosen picks.
	 */
	Linear,
	InteractivePicks
}
