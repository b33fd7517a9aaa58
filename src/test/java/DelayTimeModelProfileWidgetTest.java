import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The delay-time profiles view, opened from the project window's views menu, lays out the plots of the profiles it
 * shows.
 */
public class DelayTimeModelProfileWidgetTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ProjectFrame frame;

	@After
	public void close() throws Exception
	{
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
		AppContext3.getInstance().setProjectName(null);
	}

	@Test
	public void profilePlotsAreLaidOut() throws Exception
	{
		String project = temp.newFolder("p").getPath();
		SwingUtilities.invokeAndWait(() -> {
			frame = AppContext3.getInstance().openProject(project, false);
			frame.setVisible(true);
		});
		JMenu views = frame.getJMenuBar().getMenu(4);
		for (int i = 0; i < views.getItemCount(); i++)
		{
			if (views.getItem(i).getText().equals("DelayTimeModelProfileWidget"))
				SwingUtilities.invokeAndWait(views.getItem(i)::doClick);
		}
		DelayTimeModelProfileWidget view = (DelayTimeModelProfileWidget) frame.getMainPanel().getSelectedComponent();
		// the plots take their places when the view is laid out and told of its size
		StartPathTest.waitFor(() -> view.plotPanel.chartPanels.get(0).getHeight() > 0 ? true : null);
		SwingUtilities.invokeAndWait(() -> {});
		for (int i = 0; i < 3; i++)
			assertTrue(view.plotPanel.chartPanels.get(i).getSession().getHeight() > 0);
	}
}
