/**
 * How two pictures are compared (ImageComparePanel.viewMode): one at a time with a button to switch
 * (Toggle), or split at the mouse, the first on the left and the second on the right (SideBySide).
 * The option dialog (OptionDialog) offers the modes by their descriptions; Overlay is its third choice.
 */
public enum ViewMode
{
	Toggle("toggle"),
	SideBySide("side by side"),
	Overlay("overlay");

	/**
	 * The text the option dialog shows for the mode.
	 */
	public final String Description;

	ViewMode(String description)
	{
		Description = description;
	}
}
