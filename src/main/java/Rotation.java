/**
 * The direction of the light a display shades its records with: the azimuth it comes from (from the x axis
 * towards the y axis) and its elevation above the ground, both in radians, and whether it is reversed (comes from
 * the opposite side).
 * Elevations past a right angle bring the light over to the other side. AngleInputPanel gives one to a dataset;
 * SunLightPanel shows the records it lights.
 */
public class Rotation
{
	protected double azimuth;
	/**
	 * Starts 45 degrees above the ground, coming from the x axis (azimuth 0).
	 */
	protected double elevation = Math.PI / 4;
	protected boolean reversed;

	public void set(double azimuth, double elevation, boolean reversed)
	{
		this.azimuth = azimuth;
		this.elevation = elevation;
		this.reversed = reversed;
	}

	/**
	 * True when the light falls on a vertical face that looks towards the azimuth angle (radians): the face looks
	 * towards the light's side, cos(elevation) cos(angle - azimuth) above 0 (below 0 when reversed).
	 */
	public boolean accepts(double angle)
	{
		// An elevation past a right angle makes cos(elevation) negative and swaps the lit side.
		// Example: azimuth 0, elevation 45 degrees, angle 0 gives about 0.71, so the face is lit.
		double lit = Math.cos(elevation) * Math.cos(angle - azimuth);
		return reversed ? lit < 0 : lit > 0;
	}
}
