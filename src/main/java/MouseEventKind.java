/**
 * What the mouse did, as an InputState tells it to a tool.
 */
public enum MouseEventKind
{
	/**
	 * Stands for no mouse event, none of the three actions.
	 */
	NotValid,
	MousePressed,
	MouseDragged,
	MouseReleased
}
