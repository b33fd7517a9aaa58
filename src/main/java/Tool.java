/**
 * A mouse tool of a plot (LayerEditSession.addTool): it follows the mouse (handleMouse), draws what it does
 * over the plot (paint) and tells its observers when it has made something, e.g. a line.
 */
public abstract class Tool extends Notifier
{
	/**
	 * Static: one value shared by every tool, not one per tool.
	 */
	public static int flowMode;

	/** True while the user is working with the tool, e.g. dragging. */
	public boolean interacting;

	public abstract void handleMouse(InputState input);

	public abstract void paint(PaintContext context);

	/** Ends what the tool was doing, e.g. a drag. */
	public abstract void reset();
}
