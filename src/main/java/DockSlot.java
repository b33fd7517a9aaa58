/**
 * The places of a dock panel and the actions of its toolbars; each has its icon (IconLoader).
 */
public enum DockSlot
{
	/**
	 * The order of these constants sets the order of a dock panel's buttons (DockPanel.addPanel).
	 */
	Profile,
	Diagram,
	Sequence,
	PickControl,
	Refresh,
	FileNew,
	ClearDead
}
