/**
 * A sample point of a ScatterPointLayer: its position (x, y), the half width and half height of its box, its
 * value, and where it was last drawn on screen (screenX, screenY), by which the user picks it. Its owner is the
 * layer it belongs to (a ScatterPointLayer, held as the Notifier that layer is).
 */
public class SamplePoint
{
	public final Notifier owner;
	public double x;
	public double y;
	public double width;
	public double height;
	public double value;
	/**
	 * Set when the point is drawn; 0 until then, and out of date until it is drawn again.
	 */
	public int screenX;
	public int screenY;

	public SamplePoint(Notifier owner)
	{
		this.owner = owner;
	}
}
