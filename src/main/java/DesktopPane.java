import java.awt.Dimension;

import javax.swing.JDesktopPane;

/**
 * A desktop of internal frames meant to sit in a scroll pane: its ScrollDesktopManager sizes it to take in every
 * frame after each move or resize, so the scroll bars reach all of them.
 */
public class DesktopPane extends JDesktopPane
{
	private static final long serialVersionUID = 1L;

	public DesktopPane()
	{
		// The manager calls setDesktopSize after frames move or resize.
		setDesktopManager(new ScrollDesktopManager(this));
	}

	/** Gives the desktop this size and has its scroll pane lay it out again. */
	public void setDesktopSize(int width, int height)
	{
		Dimension size = new Dimension(width, height);
		// The scroll pane's viewport follows the preferred size. Setting the minimum too keeps
		// layouts from shrinking the desktop below it.
		setMinimumSize(size);
		setPreferredSize(size);
		// Without this the new size waits for the next layout pass.
		revalidate();
	}
}
