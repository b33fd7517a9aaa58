/**
 * The kind of the value the value dialog (SettingsDialog3) sets: one of three, offered by their descriptions.
 */
public enum ChoiceOption
{
	First("first"),
	Second("second"),
	Third("third");

	/**
	 * The text each kind is offered by in the dialog's choice.
	 */
	public final String Description;

	ChoiceOption(String description)
	{
		Description = description;
	}
}
