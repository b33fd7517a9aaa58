/*
 * Tests that a DesktopPane in a JScrollPane resizes its preferred size after its desktop manager
 * ends a drag or resize. A frame reaching to 800 by 600 stretches the desktop to that size, and
 * once the frame is back near the origin the preferred size falls below the 400 by 300 scroll
 * pane.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * After a frame is dragged, the desktop grows to take it in, and shrinks back to the view when the frames fit.
 */
public class ScrollDesktopManagerTest
{
	@Test
	public void desktopFollowsItsFrames()
	{
		DesktopPane desktop = new DesktopPane();
		JScrollPane scroll = new JScrollPane(desktop);
		scroll.setSize(400, 300);
		scroll.doLayout();
		JInternalFrame frame = new JInternalFrame("frame");
		frame.setBounds(500, 400, 300, 200);
		desktop.add(frame);
		frame.setVisible(true);

		desktop.getDesktopManager().endDraggingFrame(frame);
		// 500 + 300 and 400 + 200: the frame's far corner.
		assertEquals(800, desktop.getPreferredSize().width);
		assertEquals(600, desktop.getPreferredSize().height);

		frame.setLocation(10, 10);
		desktop.getDesktopManager().endResizingFrame(frame);
		// At 10,10 the frame ends at 310,210, inside the view, so the desktop shrinks again.
		assertTrue(desktop.getPreferredSize().width < 400);
		assertTrue(desktop.getPreferredSize().height < 300);
	}

	@Test
	public void resizeFitsTheDesktopToTheView()
	{
		DesktopPane desktop = new DesktopPane();
		JScrollPane scroll = new JScrollPane(desktop);
		scroll.setSize(400, 300);
		scroll.doLayout();

		((ScrollDesktopManager) desktop.getDesktopManager()).resizeDesktop();
		assertTrue(desktop.getPreferredSize().width > 300);
		assertTrue(desktop.getPreferredSize().height > 200);
	}
}
