/**
 * Maps a view mode to the index of its choice in a list of all modes in order (OptionDialog), and back.
 */
public class StageOne
{
	public static int toIndex(ViewMode mode)
	{
		return mode.ordinal();
	}

	/** The mode at the given index of the choice list. */
	public static ViewMode fromName(int index)
	{
		// Throws for an index outside the modes, e.g. -1.
		return ViewMode.values()[index];
	}
}
