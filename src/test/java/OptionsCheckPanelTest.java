/*
 * Checks that an OptionsCheckPanel's boxes stay disabled but laid out while no project is open,
 * and become usable once a temporary-directory project is set. All Swing work runs through
 * invokeAndWait, and the results are asserted afterwards on the test thread.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The three options can be ticked only while the session has a project open.
 */
public class OptionsCheckPanelTest
{
	@Test
	public void optionsFollowTheSession() throws Exception
	{
		// The arrays let the anonymous Runnables hand the panel and results back, because they may
		// capture only effectively final locals.
		final OptionsCheckPanel[] panel = new OptionsCheckPanel[1];
		final JFrame frame = new JFrame();
		final boolean[] state = new boolean[4];
		AppContext.getInstance().setProjectName(null);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				panel[0] = new OptionsCheckPanel();
				frame.add(panel[0]);
				frame.pack();
				frame.setVisible(true);
				state[0] = panel[0].thirdBox.isEnabled();
				// A disabled box must still be showing with a nonzero width.
				state[1] = panel[0].thirdBox.isShowing() && panel[0].thirdBox.getWidth() > 0;
			}
		});
		AppContext.getInstance().setProjectName(Files.createTempDirectory("project").toString());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				// The project is set off the event thread, so the enabled state is refreshed here
				// before it is read.
				panel[0].updateEnabled();
				state[2] = panel[0].firstBox.isEnabled();
				panel[0].secondBox.doClick();
				state[3] = panel[0].isSecondSelected();
				frame.dispose();
			}
		});
		assertFalse(state[0]);
		assertTrue(state[1]);
		assertTrue(state[2]);
		assertTrue(state[3]);
	}
}
