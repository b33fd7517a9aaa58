import javax.swing.JMenu;

/**
 * The menu of a desktop's internal frames: each of its items (FrameMenuItem) stands for one frame.
 */
public class FrameMenu extends JMenu
{
	/**
	 * Fixed serial version for the Serializable that JMenu brings.
	 */
	private static final long serialVersionUID = 1L;
}
