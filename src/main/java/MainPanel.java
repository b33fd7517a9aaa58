import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The view area of a main window: each view is a component opened by its class name and shown on
 * its own tab, whose header (TabHeaderPanel) shows its title and a button that closes it.
 */
public class MainPanel extends JTabbedPane
{
	/**
	 * Creates the view of the named class (a Component with a no-argument constructor) on a new
	 * tab and shows it.
	 * @param title the tab's title
	 * @param tip the tab's tool tip
	 * @param single true: if a view of that class is open already, that one is shown instead
	 * @return the view shown
	 */
	public Component openView(String className, String title, String tip, boolean single) throws Exception
	{
		if (single)
		{
			for (int i = 0; i < getTabCount(); i++)
			{
				// Only the exact class name matches, so a subclass's view opens a new tab.
				if (getComponentAt(i).getClass().getName().equals(className))
				{
					setSelectedIndex(i);
					return getComponentAt(i);
				}
			}
		}
		// A class that is not a Component, or has no usable no-argument constructor, throws here
		// and adds no tab.
		Component view = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
		addTab(title, null, view, tip);
		setSelectedComponent(view);
		return view;
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index)
	{
		super.insertTab(title, icon, component, tip, index);
		// Every inserted tab, addTab's included, gets the header with its close button.
		setTabComponentAt(indexOfComponent(component), new TabHeaderPanel(this));
	}
}
