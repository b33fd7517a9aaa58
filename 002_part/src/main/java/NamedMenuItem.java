import javax.swing.JMenuItem;

/**
 * Menu item keeping its display text and a separate command string.
 */
public class NamedMenuItem extends JMenuItem {
	public String text;
	public String command;

	public NamedMenuItem(final String text, final String command) {
		super(text);
		this.text = "";
		this.command = "";
		this.text = text;
		this.command = command;
	}
}
