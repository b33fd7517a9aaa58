/*
 * Label that stores no text of its own and instead reports the title of the tab holding its
 * header.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel
{
	final JTabbedPane tabbedPane;
	final TabHeaderPanel tab;

	TabTitleLabel(TabHeaderPanel tab, JTabbedPane tabbedPane)
	{
		super();
		this.tab = tab;
		this.tabbedPane = tabbedPane;
	}

	public String getText()
	{
		if (tabbedPane == null) return null; // asked by JLabel's constructor, before the fields are set
		int i = tabbedPane.indexOfTabComponent(tab);
		// A result of -1 means the header is not in the pane, so the label shows no text.
		if (i != -1)
			return tabbedPane.getTitleAt(i);
		return null;
	}
};
