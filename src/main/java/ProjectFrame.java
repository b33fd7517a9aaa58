import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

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
		"TomoEikonal3DWidget", "ComparePanel", "SunLightPanel" };

	protected final MainPanel mainPanel = new MainPanel();
	protected final JMenuBar menuBar = new JMenuBar();

	/**
	 * Builds the window of the project AppContext holds; it is shown by the caller.
	 */
	public ProjectFrame(boolean readOnly)
	{
		this.readOnly = readOnly;
		// Any failure is logged, and the window is left built as far as it got.
		try
		{
			// the folders of the results of each kind (SolverType), where the dialogs that name a new result look (ValidatedNamePanel),
			// in the project's folder (a project whose import failed has none, and gets none)
			if (!readOnly)
			{
				for (String folder : new String[] { AppContext.getStaticsDirectory(), AppContext.getAvoDirectory(), AppContext.getVelocityDirectory(),
					AppContext.getGeometryDirectory(), AppContext.getResidualDirectory() })
					new File(folder).mkdir();
			}
			setTitle(AppContext.getInstance().getName());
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
			// Closing disposes this window without ending the program.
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
			// An item is enabled only when its class file is found at the class path root, as a
			// class of the default package.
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
		addItem(menu, "SeriesPanel", this::openSeries);
		addItem(menu, "SurfaceFitPanel", this::openSurfaceFit);
		menuBar.add(menu);
	}

	/** The series panel beside the chart of the series it sets up (buildPlotConfig), drawn again at each change it tells of. */
	protected void openSeries()
	{
		SeriesPanel panel = new SeriesPanel();
		ChartContainer chart = new ChartContainer(true);
		// Each change clears the chart first, so a null configuration leaves it empty.
		panel.getHandler().addObserver((source, arg) -> {
			chart.getSession().clear();
			Chart plot = panel.buildPlotConfig();
			if (plot == null)
				return;
			PlotLayer layer = new PlotLayer();
			layer.setData(plot.table);
			layer.setXLabel(plot.xColumn);
			layer.setYLabel(plot.yColumn);
			layer.setZField(plot.labelColumn);
			// Labels and interpolation are always on; markers follow the configuration.
			layer.showLabels = layer.interpolate = true;
			layer.drawPoints = plot.showMarkers;
			layer.marker = plot.markerShape;
			layer.size = plot.markerSize;
			chart.getSession().addLayer(layer, -1);
		});
		JSplitPane view = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, chart);
		mainPanel.addTab("SeriesPanel", view);
		mainPanel.setSelectedComponent(view);
	}

	/**
	 * The surface fit panel beside the records of the table it names, each time it tells of a change: above with the
	 * columns its fit adds (plotSeries), below, in a copy, with those its surface adds (plotSurface).
	 */
	protected void openSurfaceFit()
	{
		SurfaceFitPanel panel = new SurfaceFitPanel();
		JSplitPane results = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		panel.getRunner().addObserver((source, arg) -> {
			try
			{
				String name = panel.sourceSelector.getSelectedItem();
				Dataset series = new Dataset();
				AppContext.getInstance().getDataSource().loadTable(name, name, ColumnNames.ALL).populateFrom(series);
				// The copy receives the surface's columns, so series keeps only those the fit
				// adds.
				Dataset surface = series.getSnapshot();
				panel.plotSeries(series, name);
				panel.plotSurface(surface, name);
				// Both tables are replaced on each run, so they show the latest records.
				results.setTopComponent(recordsTable(series));
				results.setBottomComponent(recordsTable(surface));
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
			}
		});
		JSplitPane view = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, results);
		mainPanel.addTab("SurfaceFitPanel", view);
		mainPanel.setSelectedComponent(view);
	}

	/** The records of the dataset, one row each, under the names of its columns. */
	protected static JScrollPane recordsTable(Dataset records)
	{
		// The model reads the dataset on every call and caches nothing.
		return new JScrollPane(new JTable(new AbstractTableModel()
		{
			public int getRowCount()
			{
				return records.size();
			}

			public int getColumnCount()
			{
				return records.getSchema().size();
			}

			@Override
			public String getColumnName(int column)
			{
				return records.getSchema().get(column).name;
			}

			public Object getValueAt(int row, int column)
			{
				return records.getRecord(row).values().getText(column);
			}
		}));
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

	/** The tasks nothing else starts, each run on a tab of this window (AppContext.setView). */
	protected void addTasksMenu()
	{
		JMenu menu = new JMenu("Tasks");
		addItem(menu, "DataProcessor", () -> AppContext.getInstance().setView(new DataProcessor()));
		addItem(menu, "SpectrumContourTask", () -> AppContext.getInstance().setView(new SpectrumContourTask()));
		addItem(menu, "TrendGridBuilder", () -> AppContext.getInstance().setView(new TrendGridBuilder()));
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
		// Every 200 ms on the event thread, the panel is refreshed. The timer stops once the
		// worker is no longer alive, after one last refresh.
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
		// Cleared first so a dialog closed without a pick yields null rather than an earlier
		// choice. The value is read as soon as the dialog's constructor returns.
		AppContext.getInstance().selectedValue = null;
		new ListChoiceDialog(this, "", AppContext.getInstance().getDataSource());
		return AppContext.getInstance().selectedValue;
	}

	/** Opens the tabs (ResultsTabs) of the table the user picks. */
	protected void openTable()
	{
		String table = chooseTable();
		if (table != null)
			mainPanel.addTab(table, new ResultsTabs(AppContext.getInstance().getDataSource(), table, AppState.Import));
	}

	/** Adds a column, named and typed in PickDialog, to the table the user picks. */
	protected void addColumn()
	{
		String table = chooseTable();
		if (table != null)
			new PickDialog(table, this, "", AppContext.getInstance().getDataSource(), null, null);
	}

	/** Edits the angle, sizes and weights of the project's bin grid (SectionDialog). */
	protected void editSection()
	{
		try
		{
			Canvas grid = AppContext.getInstance().getCanvas();
			// The grid keeps its angle in radians while the dialog takes degrees. For example, π/2
			// becomes 90.
			new SectionDialog(grid, grid.getAngle() * 180 / Math.PI, grid.getFirstWeight(), grid.getSecondWeight());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void addItem(JMenu menu, String name, Runnable open)
	{
		// menu.add(String) returns the new JMenuItem, which gets the listener.
		menu.add(name).addActionListener(e -> open.run());
	}

	/** The view area of this window. */
	public MainPanel getMainPanel()
	{
		return mainPanel;
	}
}
