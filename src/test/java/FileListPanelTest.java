/*
 * Makes a temporary folder the current project and shows a FileListPanel in a frame. The test then
 * drives the refresh and add buttons, while a daemon thread answers the dialogs that the add
 * button opens. The observer only records the source of each notification, so the test can check
 * whether the panel reported a change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/**
 * The version list shows the project's versions beside its refresh and new buttons. Refresh reads them again;
 * a version made with the new button is listed, selected and told to the observer, and an empty name is refused.
 */
public class FileListPanelTest
{
	@After
	public void closeProject()
	{
		// Clears the project in the shared AppContext so that the next test starts with none open.
		AppContext.getInstance().setProjectName(null);
	}

	@Test
	public void listsRefreshesAndCreatesVersions() throws Exception
	{
		File project = Files.createTempDirectory("project").toFile();
		// Each version is a sub-folder of "versions", so the number of list items follows the
		// number of folders.
		File versions = new File(project, "versions");
		assertTrue(new File(versions, "first").mkdirs());
		AppContext.getInstance().setProjectName(project.getPath());

		final ArrayList<Object> told = new ArrayList<Object>();
		FileListPanel panel = new FileListPanel(new Observer()
		{
			@Override
			public void onValueChanged(Object source, Object arg)
			{
				told.add(source);
			}
		});
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		try
		{
			assertEquals(3, panel.getComponentCount());
			for (Component c : panel.getComponents())
				assertTrue(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0);
			assertEquals(1, panel.model.getItemCount());

			assertTrue(new File(versions, "second").mkdir());
			// The folder made just above is picked up only because refresh reads the folders
			// again.
			panel.refreshButton.doClick();
			assertEquals(2, panel.model.getItemCount());

			// The answering thread is started before the click, because doClick inside
			// invokeAndWait blocks on the input dialog until that thread answers it.
			answerNextDialog("");
			SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
			// The empty name was refused, so no folder was made and the observer heard nothing.
			assertEquals(2, versions.list().length);
			assertFalse(told.contains(panel));

			answerNextDialog("third");
			SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
			assertTrue(new File(versions, "third").isDirectory());
			assertEquals(3, panel.model.getItemCount());
			assertEquals("third", panel.getSelected());
			assertTrue(told.contains(panel));
		}
		finally
		{
			frame.dispose();
		}
	}

	/** Types the answer into the next input dialog and presses its first button; closes the message after it. */
	private static void answerNextDialog(String answer)
	{
		Thread t = new Thread(() ->
		{
			try
			{
				// An empty answer expects two dialogs, the input and then the refusal message, so
				// the loop waits for two presses, otherwise one.
				for (int pressed = 0; pressed < (answer.isEmpty() ? 2 : 1);)
				{
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
						{
							final JDialog dialog = (JDialog) w;
							SwingUtilities.invokeAndWait(() ->
							{
								JTextField field = find(dialog, JTextField.class);
								if (field != null)
									field.setText(answer);
								// The first JButton found depth-first is taken as the confirming
								// button.
								find(dialog, JButton.class).doClick();
							});
							// Waiting until the dialog has closed stops the same dialog from being
							// answered and counted twice.
							while (dialog.isShowing())
								Thread.sleep(20);
							pressed++;
						}
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// As a daemon, a thread still waiting for a dialog that never appears does not keep the
		// JVM running.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Depth-first search that returns the first descendant of the given type, or null when there
	 * is none.
	 */
	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
