/**
 * Maps a value kind to the index of its choice in a list of all kinds in order (SettingsDialog3), and back.
 */
public class Converter
{
	public static int toIndex(ChoiceOption option)
	{
		return option.ordinal();
	}

	/** The kind at the given index of the choice list. */
	public static ChoiceOption toOption(int index)
	{
		return ChoiceOption.values()[index];
	}
}
