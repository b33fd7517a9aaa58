import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The project window, the program's main window once a project is open: titled with the project's
 * name, the project menus above, and the views opened from them in its main panel.
 */
public class ProjectFrame extends JFrame
{
	/** True if the project was opened read-only. */
	public final boolean readOnly;

	protected final MainPanel mainPanel = new MainPanel();
	protected final JMenuBar menuBar = new JMenuBar();

	/**
	 * Builds the window of the project AppContext3 holds; it is shown by the caller.
	 */
	public ProjectFrame(boolean readOnly)
	{
		this.readOnly = readOnly;
		try
		{
			setTitle(AppContext3.getInstance().getName());
			new MainMenuHandler(menuBar);
			new MainMenuListener(menuBar);
			new ToolMenuHandler(menuBar);
			new MainMenu(menuBar);
			setJMenuBar(menuBar);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			setSize(1100, 950);
			setLocationRelativeTo(null);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** The view area of this window. */
	public MainPanel getMainPanel()
	{
		return mainPanel;
	}
}
