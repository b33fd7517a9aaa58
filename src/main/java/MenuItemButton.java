import javax.swing.JMenuItem;

/**
 * Item of the plugin menu (PopupMenuButton): shows a plugin by its title, with its description as the tooltip.
 */
public class MenuItemButton extends JMenuItem
{
	/** The plugin the item stands for; choosing the item adds a new one of its class. */
	public final AbstractPlugin action;

	public MenuItemButton(AbstractPlugin action)
	{
		// The label text is set once here; a later title change does not show.
		super(action.getTitle());
		this.action = action;
		setToolTipText(action.description);
	}
}
