/*
 * Builds a two-tab pane on the event thread, sets a TabHeaderPanel as the second tab's header and
 * finds its label and close button by type among the header's children. The label must follow a
 * title change, and the close button must remove its own tab only.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A TabHeaderPanel as a tab's header: its label shows the tab's title, and its close button removes that tab.
 */
public class TabHeaderPanelTest
{
	@Test
	public void headerShowsTitleAndCloses() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("first", new JPanel());
			tabs.addTab("second", new JPanel());
			TabHeaderPanel header = new TabHeaderPanel(tabs);
			tabs.setTabComponentAt(1, header);

			JLabel label = null;
			TabCloseButton close = null;
			for (Component c : header.getComponents())
			{
				if (c instanceof JLabel)
					label = (JLabel) c;
				if (c instanceof TabCloseButton)
					close = (TabCloseButton) c;
			}
			assertEquals("second", label.getText());
			tabs.setTitleAt(1, "renamed");
			assertEquals("renamed", label.getText());

			// One tab is left and it is "first", so the close removed the header's own tab, index
			// 1, not index 0.
			close.doClick();
			assertEquals(1, tabs.getTabCount());
			assertEquals("first", tabs.getTitleAt(0));
		});
	}
}
