/**
 * One page of a WizardDialog: the page itself, its title and a line of help shown above it.
 */
public class MenuEntry
{
	/**
	 * Fixed once made; an entry's page and its texts never change.
	 */
	public final Configurable page;
	public final String title;
	public final String help;

	public MenuEntry(Configurable page, String title, String help)
	{
		this.page = page;
		this.title = title;
		this.help = help;
	}
}
