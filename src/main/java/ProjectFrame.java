import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The project window, the program's main window once a project is open: titled with the project's
 * name, the project menus above, and the views opened from them in its main panel.
 */
public class ProjectFrame extends JFrame
{
	/** True if the project was opened read-only. */
	public final boolean readOnly;

	/**
	 * The project's views (NamedItem panels) whose list the first commit does not hold: the views menu
	 * opens each of them in the main panel, by class name, as the view manager opens views.
	 */
	protected static final String[] VIEWS = { "ProjectSplitPanel", "JavaSeisViewerWidget", "DelayTimeModelProfileWidget", "LwrsWidget" };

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
			addViewsMenu();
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

	protected void addViewsMenu()
	{
		JMenu menu = new JMenu("Views");
		for (final String view : VIEWS)
		{
			JMenuItem item = menu.add(view);
			item.setEnabled(Main.class.getClassLoader().getResource(view + ".class") != null);
			item.addActionListener(e -> {
				try
				{
					mainPanel.openView(view, view, null, true);
				}
				catch (Exception ex)
				{
					ErrorLog.log(ex);
				}
			});
		}
		menuBar.add(menu);
	}

	/** The view area of this window. */
	public MainPanel getMainPanel()
	{
		return mainPanel;
	}
}
