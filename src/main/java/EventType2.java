/**
 * What the mouse did, as an InputState tells it to a tool.
 */
public enum EventType2
{
	NotValid,
	MousePressed,
	MouseDragged,
	MouseReleased
}
