import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tool menu of the project window: its option item switches the option AppContext keeps, on and off again;
 * its new-window item, and the file menu's create and about items, open their dialogs.
 */
public class ToolMenuHandlerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ProjectFrame frame;

	@After
	public void tearDown() throws Exception
	{
		// frame is still null if opening the project failed. Dispose runs on the event thread.
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void theOptionItemSwitchesTheOption() throws Exception
	{
		String project = Files.createTempDirectory("project").toString();
		// openProject builds Swing windows, so it is called on the event thread.
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project, false));
		ToolMenuHandler menu = handler(frame.getJMenuBar(), ToolMenuHandler.class);
		// The starting value is not assumed. The test checks the flip and the flip back, which
		// leaves the option as it found it.
		boolean before = AppContext.getInstance().optionEnabled;
		SwingUtilities.invokeAndWait(menu.toggleItem::doClick);
		assertEquals(!before, AppContext.getInstance().optionEnabled);
		SwingUtilities.invokeAndWait(menu.toggleItem::doClick);
		assertEquals(before, AppContext.getInstance().optionEnabled);
	}

	@Test
	public void theNewWindowAboutAndCreateItemsOpenTheirDialogs() throws Exception
	{
		File project = temp.newFolder("project");
		SwingUtilities.invokeAndWait(() -> frame = AppContext.getInstance().openProject(project.getPath(), false));
		// invokeLater keeps the test thread free while the click opens the dialog; waitFor then
		// polls for it.
		SwingUtilities.invokeLater(handler(frame.getJMenuBar(), ToolMenuHandler.class).newItem::doClick);
		NewWindow window = StartPathTest.waitFor(() -> StartPathTest.showing(NewWindow.class));
		SwingUtilities.invokeAndWait(window.cancelButton::doClick);

		MainMenuHandler file = handler(frame.getJMenuBar(), MainMenuHandler.class);
		SwingUtilities.invokeLater(file.aboutItem::doClick);
		JOptionPane about = StartPathTest.waitFor(ToolMenuHandlerTest::optionPane);
		assertEquals(JOptionPane.INFORMATION_MESSAGE, about.getMessageType());
		// Setting the pane's value closes its dialog, as pressing OK would.
		SwingUtilities.invokeAndWait(() -> about.setValue(JOptionPane.OK_OPTION));

		// create: the name asked makes a project beside the open one, and opens it
		StartPathTest.waitFor(() -> optionPane() == null ? true : null);
		// The wait above makes sure the about dialog is gone first; otherwise optionPane could
		// return it instead of the name prompt.
		SwingUtilities.invokeLater(file.createItem::doClick);
		JOptionPane ask = StartPathTest.waitFor(ToolMenuHandlerTest::optionPane);
		SwingUtilities.invokeAndWait(() ->
		{
			// In an input pane the input value is the text typed, and setting the value afterwards
			// acts as OK.
			ask.setInputValue("created");
			ask.setValue(JOptionPane.OK_OPTION);
		});
		// frame now holds the new project's window, so tearDown disposes that one.
		frame = StartPathTest.waitFor(() -> "created".equals(AppContext.getInstance().getName()) ? StartPathTest.showing(ProjectFrame.class) : null);
		assertTrue(new File(temp.getRoot(), "created").isDirectory());
	}

	/** The handler of a menu of the bar: the listener of its first item, of the class. */
	private static <T> T handler(JMenuBar bar, Class<T> type)
	{
		// Only the first listener of each menu's first item is looked at. The result is null when
		// none is of the class.
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			Object listener = bar.getMenu(i).getItem(0).getActionListeners()[0];
			if (type.isInstance(listener))
				return type.cast(listener);
		}
		return null;
	}

	/** The option pane of the message or input dialog showing. */
	private static JOptionPane optionPane()
	{
		for (Window w : Window.getWindows())
		{
			// Only a showing dialog whose first content component is a JOptionPane counts. The
			// result is null when there is none.
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		}
		return null;
	}
}
