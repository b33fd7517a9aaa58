/**
 * The event of a trace a pick is aligned to: its peak, its trough, or no event (the pick stays where it is put).
 */
public enum FontStyle
{
	Peak,
	Trough,
	NoEvent
}
