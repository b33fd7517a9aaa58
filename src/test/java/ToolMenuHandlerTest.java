import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The tool menu of the project window: its option item switches the option AppContext3 keeps, on and off again.
 */
public class ToolMenuHandlerTest
{
	private ProjectFrame frame;

	@After
	public void tearDown() throws Exception
	{
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		AppContext3.getInstance().setProjectName(null);
	}

	@Test
	public void theOptionItemSwitchesTheOption() throws Exception
	{
		String project = Files.createTempDirectory("project").toString();
		SwingUtilities.invokeAndWait(() -> frame = AppContext3.getInstance().openProject(project, false));
		JMenu menu = toolMenu(frame.getJMenuBar());
		assertNotNull(menu);
		boolean before = AppContext3.getInstance().optionEnabled;
		SwingUtilities.invokeAndWait(menu.getItem(1)::doClick);
		assertEquals(!before, AppContext3.getInstance().optionEnabled);
		SwingUtilities.invokeAndWait(menu.getItem(1)::doClick);
		assertEquals(before, AppContext3.getInstance().optionEnabled);
	}

	/** The menu whose items a ToolMenuHandler serves. */
	private static JMenu toolMenu(JMenuBar bar)
	{
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenuItem first = bar.getMenu(i).getItem(0);
			if (first != null && first.getActionListeners().length > 0 && first.getActionListeners()[0] instanceof ToolMenuHandler)
				return bar.getMenu(i);
		}
		return null;
	}
}
