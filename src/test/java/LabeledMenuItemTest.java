/*
 * Checks that three menu item classes keep the text they were built with once they are added to a
 * JMenu, and that LabeledMenuItem also keeps its tooltip.
 */
import static org.junit.Assert.assertEquals;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A LabeledMenuItem added to a menu shows its label and its tooltip.
 */
public class LabeledMenuItemTest
{
	@Test
	public void itemInAMenuShowsLabelAndTooltip() throws Exception
	{
		// The menus are built and read on the event thread, where Swing components belong.
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = new JMenu("File");
			// The assertions read the item back through the menu, so they check what the menu
			// holds, not the object passed in.
			menu.add(new LabeledMenuItem("Open", "Opens a project"));
			JMenuItem item = menu.getItem(0);
			assertEquals("Open", item.getText());
			assertEquals("Opens a project", item.getToolTipText());
		});
	}

	@Test
	public void toggleAndNamedItemsInAMenuShowTheirText() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = new JMenu("View");
			menu.add(new ToggleMenuItem("Grid"));
			menu.add(new NamedMenuItem("Zoom", "zoom"));
			assertEquals("Grid", menu.getItem(0).getText());
			assertEquals("Zoom", menu.getItem(1).getText());
		});
	}
}
