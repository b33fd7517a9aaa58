/**
 * A mouse tool of a plot (LayerEditSession.addTool) that picks a place: each click sets x and y to the clicked
 * point's values and tells the observers (source: the tool).
 */
public class DetailsModel extends Tool
{
	/** Pixels the mouse may move between press and release for a click. */
	protected static final int REACH = 3;

	/**
	 * The last picked point, in the plot's values (zoomX, zoomY), not in pixels.
	 */
	public double x;
	public double y;

	/**
	 * A release with no press since the last click is compared with the last press, or with (0, 0)
	 * at first.
	 */
	protected int pressX, pressY;

	@Override
	public void handleMouse(InputState input)
	{
		if (input.status == MouseEventKind.MousePressed)
		{
			pressX = input.mouseX;
			pressY = input.mouseY;
		}
		else if (input.status == MouseEventKind.MouseReleased
				&& Math.abs(input.mouseX - pressX) <= REACH && Math.abs(input.mouseY - pressY) <= REACH)
		{
			x = input.zoomX;
			y = input.zoomY;
			notifyListeners(this, null);
		}
	}

	@Override
	public void paint(PaintContext context)
	{
	}

	@Override
	public void reset()
	{
	}
}
