import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.Timer;

/**
 * The project window, the program's main window once a project is open: titled with the project's
 * name, the project menus above, and the views opened from them in its main panel.
 */
public class ProjectFrame extends JFrame
{
	/** True if the project was opened read-only. */
	public final boolean readOnly;

	/**
	 * The project's views (NamedItem panels, and the panels nothing else opens) whose list the first commit does
	 * not hold: the views menu opens each of them in the main panel, by class name, as the view manager opens views.
	 */
	protected static final String[] VIEWS = { "ProjectSplitPanel", "JavaSeisViewerWidget", "DelayTimeModelProfileWidget", "LwrsWidget",
		"TomoEikonal3DWidget", "SeriesPanel", "SurfaceFitPanel", "ComparePanel", "SunLightPanel" };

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
			addDialogsMenu();
			addTasksMenu();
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

	/** The dialogs nothing else opens (their callers are not in the first commit), each shown as it shows itself. */
	protected void addDialogsMenu()
	{
		JMenu menu = new JMenu("Dialogs");
		addItem(menu, "ColumnEditDialog", () -> new ColumnEditDialog());
		addItem(menu, "ConfirmDialog", () -> new ConfirmDialog().open());
		addItem(menu, "ConvertColumnDialog", () -> new ConvertColumnDialog().open());
		addItem(menu, "ExportDialog", () -> new ExportDialog().showDialog());
		addItem(menu, "ListChoiceDialog, ResultsTabs", this::openTable);
		addItem(menu, "ListChoiceDialog, PickDialog", this::addColumn);
		addItem(menu, "SectionDialog", this::editSection);
		addItem(menu, "OptionDialog", () -> new OptionDialog().showDialog());
		addItem(menu, "OrderEntryDialog", () -> new OrderEntryDialog());
		addItem(menu, "SettingsDialog2", () -> new SettingsDialog2(this).showDialog());
		addItem(menu, "SettingsDialog3", () -> new SettingsDialog3().loadValues());
		addItem(menu, "ValueEntryDialog", () -> new ValueEntryDialog());
		for (ModelType type : ModelType.values())
		{
			for (PickMode mode : PickMode.values())
				addItem(menu, "ModelDialog " + type + ", " + mode, () -> new ModelDialog(type, mode).showDialog());
		}
		menuBar.add(menu);
	}

	/** The tasks nothing else starts, each run on a tab of this window (AppContext3.setView). */
	protected void addTasksMenu()
	{
		JMenu menu = new JMenu("Tasks");
		addItem(menu, "DataProcessor", () -> AppContext3.getInstance().setView(new DataProcessor()));
		addItem(menu, "SpectrumContourTask", () -> AppContext3.getInstance().setView(new SpectrumContourTask()));
		addItem(menu, "TrendGridBuilder", () -> AppContext3.getInstance().setView(new TrendGridBuilder()));
		addItem(menu, "TaskProgressPanel, DataProcessor", () -> openWorker(new DataProcessor()));
		addItem(menu, "TaskProgressPanel, SpectrumContourTask", () -> openWorker(new SpectrumContourTask()));
		addItem(menu, "TaskProgressPanel, TrendGridBuilder", () -> openWorker(new TrendGridBuilder()));
		menuBar.add(menu);
	}

	/** Puts the task's worker (TaskProgressPanel: the user starts and stops it there) on a tab of this window. */
	protected TaskProgressPanel openWorker(AbstractTask task)
	{
		Worker worker = new Worker(task);
		TaskProgressPanel panel = new TaskProgressPanel(worker);
		mainPanel.addTab(task.title, panel);
		mainPanel.setSelectedComponent(panel);
		worker.start();
		Timer timer = new Timer(200, null);
		timer.addActionListener(e -> {
			panel.refresh();
			if (!worker.isAlive())
				timer.stop();
		});
		timer.start();
		return panel;
	}

	/** The table of the project's database that the user picks (ListChoiceDialog); null if none is picked. */
	protected String chooseTable()
	{
		AppContext3.getInstance().selectedValue = null;
		new ListChoiceDialog(this, "", AppContext3.getInstance().getDataSource());
		return AppContext3.getInstance().selectedValue;
	}

	/** Opens the tabs (ResultsTabs) of the table the user picks. */
	protected void openTable()
	{
		String table = chooseTable();
		if (table != null)
			mainPanel.addTab(table, new ResultsTabs(AppContext3.getInstance().getDataSource(), table, AppState.Import));
	}

	/** Adds a column, named and typed in PickDialog, to the table the user picks. */
	protected void addColumn()
	{
		String table = chooseTable();
		if (table != null)
			new PickDialog(table, this, "", AppContext3.getInstance().getDataSource(), null, null);
	}

	/** Edits the angle, sizes and weights of the project's bin grid (SectionDialog). */
	protected void editSection()
	{
		try
		{
			Canvas grid = AppContext3.getInstance().getCanvas();
			new SectionDialog(grid, grid.getAngle() * 180 / Math.PI, grid.getFirstWeight(), grid.getSecondWeight());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void addItem(JMenu menu, String name, Runnable open)
	{
		menu.add(name).addActionListener(e -> open.run());
	}

	/** The view area of this window. */
	public MainPanel getMainPanel()
	{
		return mainPanel;
	}
}
