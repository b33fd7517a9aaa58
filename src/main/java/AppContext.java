import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The application-wide context: the open project (name, folder, file), the program's windows
 * and the values its parts share. One instance, reached through getInstance().
 */
public class AppContext
{
	// Guard fields read by other classes; they stay 0 so every guarded branch takes its normal path.
	public static int counter;
	public static int instanceCount;
	public static int objectCount;
	public static int Qb;
	public static int flag;
	public static int flagCount;
	public static int debugLevel;
	public static int sessionCount;
	public static int useCount;
	public static int checkCount;
	public static int guardFlag;
	public static int breakCount;
	public static int mode;
	public static int changeCount;
	public static int errorTracking;

	/** Number of processors the program may use. */
	public static int processorCount;

	/** Set once a project has been created and opened in this run. */
	public static boolean projectOpened;

	/** Time (ms) of the last user action. */
	protected static long lastActivity;

	/** Settings (Preferences keys): the JDBC URL of the project's database, and its kind. */
	public static final String DATABASE_URL = "database.url";
	public static final String DATABASE_TYPE = "database.type";

	/**
	 * Made lazily by getInstance, under the class lock.
	 */
	private static AppContext instance;

	/** Values the parts of the program hand to each other by key. */
	public HashMap<String, Object> sharedValues = new HashMap<String, Object>();

	/** The entry the last choice dialog returned, or null if it was cancelled: the project file (getProjectFile). */
	public String selectedValue;

	/** State of the option the tool menu toggles. */
	public boolean optionEnabled;

	protected String projectName;
	protected boolean modified;
	protected final VersionStore versionStore = new VersionStore();
	protected Database dataSource;
	protected String dataSourceUrl;
	protected final ArrayList<JFrame> windows = new ArrayList<JFrame>();
	protected final HashMap<Integer, Window> windowsById = new HashMap<Integer, Window>();

	/** Size and offset of the chart area, as last applied. */
	protected ChartParameters chartParameters = new ChartParameters();

	protected AppContext()
	{
	}

	public static synchronized AppContext getInstance()
	{
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	/** Readies the context for use: the processor count is known from here on. */
	public void initialize()
	{
		// A count set before this call (1 or more) is kept; only an unset one is taken from the
		// runtime.
		if (processorCount < 1)
			processorCount = Runtime.getRuntime().availableProcessors();
	}

	/** A new identifier, different from every other one. */
	public static String generateId()
	{
		return UUID.randomUUID().toString();
	}

	public static void markActivity()
	{
		lastActivity = System.currentTimeMillis();
	}

	/** The folder that holds the projects: the one the open project lies in, else the working folder. */
	public static String getRoot()
	{
		String dir = getInstance().getProjectDir();
		// The project folder ends in a separator, and File drops it, so getParentFile gives the
		// folder that holds the project.
		File parent = dir == null ? null : new File(dir).getParentFile();
		if (parent == null)
			parent = new File(System.getProperty("user.dir")).getAbsoluteFile();
		// The trailing separator lets callers append a name directly.
		return parent.getPath() + File.separator;
	}

	/** Folder of the program's own for the temporary files of long tasks (tasks delete it when done). */
	public String getWorkFolder()
	{
		// The process id in the name keeps two running programs from sharing one work folder.
		return FileUtil.combine(System.getProperty("java.io.tmpdir"), "seismic-work-" + ProcessHandle.current().pid());
	}

	/** Sets the open project by its path, or by its name: the project of that name in getRoot(). */
	public void setProjectName(String name)
	{
		// A relative name is resolved against getRoot(), which depends on the project open now, so
		// the new project lands beside it. Null closes the project.
		projectName = name == null || new File(name).isAbsolute() ? name : FileUtil.combine(getRoot(), name);
	}

	/** Name of the open project, or null if none is open. */
	public String getName()
	{
		return projectName == null ? null : new File(projectName).getName();
	}

	/** Folder of the open project, ending in a separator, or null if none is open. */
	public String getProjectDir()
	{
		if (projectName == null)
			return null;
		return new File(projectName).getAbsolutePath() + File.separator;
	}

	/** The project's folder of this name, ending in a separator; with no project open, the projects' root (getRoot), where a new project is named (ItemPickerDialog). */
	protected static String getProjectFolder(String name)
	{
		String dir = getInstance().getProjectDir();
		// With no project open, every folder getter below returns the root itself, not a subfolder
		// of it.
		return dir == null ? getRoot() : dir + name + File.separator;
	}

	/** Folders of the project for the results of each kind (SolverType). */
	public static String getStaticsDirectory()
	{
		return getProjectFolder("statics");
	}

	public static String getAvoDirectory()
	{
		return getProjectFolder("avo");
	}

	public static String getVelocityDirectory()
	{
		return getProjectFolder("velocity");
	}

	public static String getGeometryDirectory()
	{
		return getProjectFolder("geometry");
	}

	public static String getResidualDirectory()
	{
		return getProjectFolder("residuals");
	}

	/** The file name, in the statics folder, of the layered model of the static corrections (getCalibrator). */
	public static final String CALIBRATION_MODEL = "model";
	protected Calibrator calibrator;

	/** The static corrections of the open project, with its layered model; made anew for another project; null if none is open. */
	public synchronized Calibrator getCalibrator() throws Exception
	{
		// This check keeps the model from being made in the root when no project is open.
		if (getProjectDir() == null)
			return null;
		String name = getStaticsDirectory() + CALIBRATION_MODEL;
		// The calibrator is kept while its name matches; a different project folder gives a
		// different name, so a new one is made.
		if (calibrator == null || !calibrator.getName().equals(name))
			calibrator = new Calibrator(name, this);
		return calibrator;
	}

	/** Folders of the project for the models of the eikonal and of the full-waveform (FWI) solver. */
	public static String getEikonalDir()
	{
		return getProjectFolder("eikonal");
	}

	public static String getFwiDir()
	{
		return getProjectFolder("fwi");
	}

	/** The model of the tomography, as ModelDialog last set it up; null until then. */
	protected EikonalSolver solver;

	public EikonalSolver getSolver()
	{
		return solver;
	}

	public void setSolver(EikonalSolver solver)
	{
		this.solver = solver;
		// The field is set before the event goes out, so listeners that call getSolver see the new
		// model.
		EventBus.post(EventType.SolverModified, this, solver);
	}

	/** Folder of the project that keeps its value models (ModelRegistry). */
	public static final String MODELS_FOLDER = "models";

	/** The open project's value models (ValueModel) by name and kind; none while no project is open. */
	public ModelRegistry getRegistry()
	{
		String dir = getProjectDir();
		return new ModelRegistry(dir == null ? null : dir + MODELS_FOLDER);
	}

	/** The open project's statics documents, with the names of its results. */
	public ResultStore getResultStore()
	{
		return new ResultStore();
	}

	/** Folder of the project for the series (SegmentSeries) the program keeps. */
	public static String getBaseDirectory()
	{
		return getProjectFolder("base");
	}

	/** The project's folders (the layered models lie in folders of the project), by name; none if no project is open. */
	public ArrayList<String> getLayerList()
	{
		ArrayList<String> names = new ArrayList<String>();
		// listFiles returns null when the folder cannot be read; that gives an empty list.
		File[] folders = getProjectDir() == null ? null : new File(getProjectDir()).listFiles(File::isDirectory);
		if (folders != null)
		{
			for (File folder : folders)
				names.add(folder.getName());
		}
		Collections.sort(names);
		return names;
	}

	/** The versions of the open project's data. */
	public VersionStore getVersionStore()
	{
		return versionStore;
	}

	/**
	 * The project's database: the JDBC URL that the setting DATABASE_URL holds (a database server), else the
	 * embedded H2 database in the project folder; opened on first use. Null when there is neither.
	 */
	public synchronized Database getDataSource()
	{
		// The URL is worked out anew on each call, so a change to the setting or to the project
		// takes effect on the next call.
		String url = Preferences.get(DATABASE_URL, "");
		boolean embedded = url.isEmpty();
		if (embedded && getProjectDir() != null)
			url = "jdbc:h2:" + getProjectDir() + "database;DATABASE_TO_LOWER=TRUE";
		// A connection to the old URL is closed before another opens. With no URL at all it is
		// closed and null is returned.
		if (dataSource != null && !url.equals(dataSourceUrl))
		{
			dataSource.close();
			dataSource = null;
		}
		if (dataSource == null && !url.isEmpty())
		{
			dataSource = TypeMapper.createDefault(embedded, url);
			dataSourceUrl = url;
		}
		return dataSource;
	}

	/** The kind of database TypeMapper opens, from the setting DATABASE_TYPE. */
	public String databaseType()
	{
		return Preferences.get(DATABASE_TYPE, "");
	}

	/** True once a project is open. */
	public boolean isReady()
	{
		return projectName != null;
	}

	/** The columns whose values key the rows of the primary and of the secondary table: a shot's ffid, a receiver's channel. */
	public static final String PRIMARY_KEY = ProjectConfig.FFID;
	public static final String SECONDARY_KEY = ProjectConfig.CHANNEL;

	/** The open project's tables, as read from tablesFolder (see loadTables), and their indexes (built on first use). */
	protected DataTable primaryTable;
	protected DataTable secondaryTable;
	protected Index primaryIndex;
	protected Index secondaryIndex;
	protected String tablesFolder;

	/** The open project's table of shots (ProjectConfig.SOURCES), the primary table; null if no project is open. */
	public DataTable getPrimaryTable() throws Exception
	{
		loadTables();
		return primaryTable;
	}

	/** The open project's table of receivers (ProjectConfig.RECEIVERS), the secondary table; null if no project is open. */
	public DataTable getSecondaryTable() throws Exception
	{
		loadTables();
		return secondaryTable;
	}

	/** The row of the primary table that holds each key (PRIMARY_KEY); null if no project is open. */
	public synchronized Index getPrimaryIndex() throws Exception
	{
		loadTables();
		if (primaryIndex == null && primaryTable != null)
			primaryIndex = indexOf(primaryTable, PRIMARY_KEY);
		return primaryIndex;
	}

	/** The row of the secondary table that holds each key (SECONDARY_KEY); null if no project is open. */
	public synchronized Index getSecondaryIndex() throws Exception
	{
		loadTables();
		if (secondaryIndex == null && secondaryTable != null)
			secondaryIndex = indexOf(secondaryTable, SECONDARY_KEY);
		return secondaryIndex;
	}

	/** The positions of the network's stations, the receivers (secondary table), by their key; see isNetworkDerivedLayout. */
	public StationPositions getStationPositions() throws Exception
	{
		return new StationPositions(getSecondaryTable(), getSecondaryIndex());
	}

	/** Reads the tables from the folder of the open project, unless they were read from it already. */
	protected synchronized void loadTables() throws Exception
	{
		String folder = getProjectDir();
		// Objects.equals also matches two nulls, so closing the project drops the tables only
		// once.
		if (Objects.equals(folder, tablesFolder))
			return;
		primaryTable = folder == null ? null : MemoryTable.create(folder, ProjectConfig.SOURCES);
		secondaryTable = folder == null ? null : MemoryTable.create(folder, ProjectConfig.RECEIVERS);
		// Indexes hold row numbers of the old tables, so they are dropped and rebuilt on the next
		// get.
		primaryIndex = null;
		secondaryIndex = null;
		tablesFolder = folder;
	}

	/** The row of each value of the column; empty when the table has no such column. */
	protected static Index indexOf(DataTable table, String column) throws Exception
	{
		Index index = new Index();
		if (!table.hasColumn(column))
			return index;
		int col = table.getColumnIndex(column);
		for (int row = 0; row < table.getRowCount(); row++)
			index.put(table.getInt(row, col), row);
		return index;
	}

	/** Writes the tables, as the tools changed them, back to the project folder, and builds their indexes anew. */
	public synchronized void refreshTables() throws Exception
	{
		loadTables();
		if (primaryTable != null)
		{
			// Both tables are read together from one folder, so a loaded primary table means the
			// secondary one was loaded too.
			primaryTable.save(tablesFolder);
			secondaryTable.save(tablesFolder);
		}
		// The tools may have changed key values, so the indexes are built again on the next get.
		primaryIndex = null;
		secondaryIndex = null;
	}

	/** Sets the column of the primary table to the value in every row; the column is added if the table lacks it. */
	public void setPrimaryValue(String column, double value) throws Exception
	{
		setColumn(getPrimaryTable(), column, value, true);
	}

	/** Sets the column of the secondary table to the value in every row; the column is added if the table lacks it. */
	public void setSecondaryValue(String column, double value) throws Exception
	{
		setColumn(getSecondaryTable(), column, value, true);
	}

	/** Adds the column to each table that lacks it, with the value in every row; a column there keeps its values. */
	public void setDefault(String column, double value) throws Exception
	{
		setColumn(getPrimaryTable(), column, value, false);
		setColumn(getSecondaryTable(), column, value, false);
	}

	protected static void setColumn(DataTable table, String column, double value, boolean overwrite) throws Exception
	{
		// With overwrite off, a column that is already there keeps its values.
		if (table == null || !overwrite && table.hasColumn(column))
			return;
		table.fillColumn(table.addColumn(column, ColumnType.Double), value);
	}

	/** Samples per trace of the open project's data (its first SEG-Y file); 0 when there is none. */
	public int getSampleCount() throws Exception
	{
		String folder = getProjectDir();
		// Without a settings file the project is not read at all.
		if (folder == null || !new File(folder, ProjectConfig.SETTINGS_FILE).isFile())
			return 0;
		ArrayList<String> files = ProjectConfig.fromProject(folder).getFiles();
		if (files.isEmpty())
			return 0;
		Chunk chunk = new Chunk();
		chunk.open(files.get(0));
		return chunk.isLoaded() ? chunk.getHeader().sampleCount : 0;
	}

	/** The list of entries kept under the key (Preferences.getList). */
	public ArrayList<String> getEntries(String key)
	{
		return Preferences.getList(key);
	}

	/** Settings keys (Preferences) of the program's modes; each mode is off unless its setting is true. */
	public static final String ADVANCED_MODE = "mode.advanced";
	public static final String ALTERNATE_LAYOUT = "mode.alternateLayout";
	public static final String EXTENDED_RANGE = "mode.extendedRange";
	public static final String HIGH_RESOLUTION = "mode.highResolution";
	public static final String LARGE_SURVEY = "mode.large";
	public static final String NETWORK_DERIVED_LAYOUT = "mode.networkDerivedLayout";
	public static final String SCALING = "mode.scaling";
	public static final String STANDARD_MODEL = "mode.standardModel";

	/** The expression settings offer their advanced entries. */
	public boolean isAdvancedMode()
	{
		return Preferences.get(ADVANCED_MODE, false);
	}

	/** The parameter series are laid out the other way. */
	public boolean isAlternateLayout()
	{
		return Preferences.get(ALTERNATE_LAYOUT, false);
	}

	/** The calibration works with the wider threshold. */
	public boolean isExtendedRange()
	{
		return Preferences.get(EXTENDED_RANGE, false);
	}

	/** Surfaces are fitted at the finer resolution. */
	public boolean isHighResolution()
	{
		return Preferences.get(HIGH_RESOLUTION, false);
	}

	/** The survey is a large one: searches and grids use larger distances and cells. */
	public boolean isLarge()
	{
		return Preferences.get(LARGE_SURVEY, false);
	}

	/** Positions are taken from the tables of the network rather than from the vectors. */
	public boolean isNetworkDerivedLayout()
	{
		return Preferences.get(NETWORK_DERIVED_LAYOUT, false);
	}

	/** Records are scaled by the values of their nodes. */
	public boolean isScalingEnabled()
	{
		return Preferences.get(SCALING, false);
	}

	/** The model is the standard one, with its default values. */
	public boolean isStandardModel()
	{
		return Preferences.get(STANDARD_MODEL, false);
	}

	/** Keys of the project's settings file (ProjectConfig.SETTINGS_FILE) that keep the polygon's corners. */
	public static final String POLYGON_X = "polygon.x";
	public static final String POLYGON_Y = "polygon.y";

	/** The open project's settings, as read from settingsFolder. */
	protected Settings settings;
	protected String settingsFolder;

	/** The open project's settings: its selection polygon, as its settings file keeps it (see updateSettings). */
	public synchronized Settings getSettings() throws Exception
	{
		String folder = getProjectDir();
		// Read again after the project changes; with no project open the polygon is null.
		if (settings == null || !Objects.equals(folder, settingsFolder))
		{
			Properties file = readSettings(folder);
			settings = new Settings();
			settings.polygonX = toNumbers(file.getProperty(POLYGON_X));
			settings.polygonY = toNumbers(file.getProperty(POLYGON_Y));
			settingsFolder = folder;
		}
		return settings;
	}

	/** Writes the polygon of getSettings to the project's settings file; its other settings stay. */
	public synchronized void updateSettings() throws Exception
	{
		Settings current = getSettings();
		// With no project open, nothing is written.
		if (settingsFolder == null)
			return;
		// The file is read again so that its other keys are written back unchanged.
		Properties file = readSettings(settingsFolder);
		file.setProperty(POLYGON_X, toText(current.polygonX));
		file.setProperty(POLYGON_Y, toText(current.polygonY));
		try (OutputStream out = new FileOutputStream(new File(settingsFolder, ProjectConfig.SETTINGS_FILE)))
		{
			file.store(out, null);
		}
	}

	/** The settings file of the project in the folder; empty when there is none. */
	protected static Properties readSettings(String folder) throws Exception
	{
		Properties file = new Properties();
		File path = folder == null ? null : new File(folder, ProjectConfig.SETTINGS_FILE);
		if (path != null && path.isFile())
		{
			try (InputStream in = new FileInputStream(path))
			{
				file.load(in);
			}
		}
		return file;
	}

	/** The numbers, separated by spaces, of the text; null for none. */
	protected static double[] toNumbers(String text)
	{
		if (text == null || text.trim().isEmpty())
			return null;
		// Numbers must be separated by single spaces, as toText writes them.
		String[] parts = text.trim().split(" ");
		double[] numbers = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
			numbers[i] = Double.parseDouble(parts[i]);
		return numbers;
	}

	protected static String toText(double[] numbers)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; numbers != null && i < numbers.length; i++)
			text.append(i > 0 ? " " : "").append(numbers[i]);
		return text.toString();
	}

	/** The mode of comparing two pictures, as the option dialog (OptionDialog) last set it. */
	protected ViewMode viewMode = ViewMode.Toggle;

	/** The value and its kind, as the value dialog (SettingsDialog3) last set them. */
	protected double value = 5000;
	protected ChoiceOption valueType = ChoiceOption.First;

	public ViewMode getViewMode()
	{
		return viewMode;
	}

	public void setViewMode(ViewMode mode)
	{
		viewMode = mode;
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public ChoiceOption getType()
	{
		return valueType;
	}

	public void setChoice(ChoiceOption type)
	{
		valueType = type;
	}

	public String getProjectFile()
	{
		return selectedValue;
	}

	public void setProjectFile(String path)
	{
		selectedValue = path;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/** Registers a window of the program and shows it; it is forgotten when it closes. */
	public void addWindow(JFrame frame)
	{
		if (frame == null)
			return;
		synchronized (windows)
		{
			// A frame registered twice is ignored, so it gets only one close listener.
			if (windows.contains(frame))
				return;
			windows.add(frame);
		}
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				synchronized (windows)
				{
					// windowClosed comes after dispose, so a frame that is only hidden stays
					// registered.
					windows.remove(frame);
				}
			}
		});
		frame.setVisible(true);
	}

	/** The program's window in front: the active one, else the last one opened; null if there is none. */
	public JFrame getFrame()
	{
		synchronized (windows)
		{
			for (JFrame frame : windows)
				if (frame.isActive())
					return frame;
			// When no window is active, the last one opened is taken.
			return windows.isEmpty() ? null : windows.get(windows.size() - 1);
		}
	}

	/** Lays out and repaints every window of the program. */
	public void refresh()
	{
		ArrayList<JFrame> list;
		synchronized (windows)
		{
			// The list is copied under the lock and walked outside it, so a window closing
			// meanwhile does not change the list being walked.
			list = new ArrayList<JFrame>(windows);
		}
		for (JFrame frame : list)
		{
			frame.getContentPane().revalidate();
			frame.repaint();
		}
	}

	/** The view area of the project window in front, or null if no project window is open. */
	public MainPanel getViewManager()
	{
		JFrame frame = getFrame();
		return frame instanceof ProjectFrame ? ((ProjectFrame) frame).getMainPanel() : null;
	}

	/** The panel of the program's reports; see getReportPanel. */
	protected ReportPanel reportPanel;

	/** The panel that shows the current report; put on a tab of the project window in front when that has none. */
	public synchronized ReportPanel getReportPanel()
	{
		if (reportPanel == null)
			reportPanel = new ReportPanel();
		MainPanel panel = getViewManager();
		// The tab is added only when the front panel lacks it; the one panel moves between project
		// windows.
		if (panel != null && panel.indexOfComponent(reportPanel) < 0)
			panel.addTab("Report", reportPanel);
		return reportPanel;
	}

	/** The stream the program writes its messages to: standard output. */
	public PrintStream getOutput()
	{
		return System.out;
	}

	/**
	 * Opens the window of the named class: its no-argument constructor builds and shows it. The
	 * windows opened under one id are one window: while it shows, it is brought to the front instead.
	 */
	public void openWindow(String className, int id) throws Exception
	{
		Window open = windowsById.get(id);
		// A closed window no longer shows, so it is built anew.
		if (open != null && open.isShowing())
		{
			open.toFront();
			return;
		}
		Object window = Class.forName(className).getDeclaredConstructor().newInstance();
		// A window is recorded only when its constructor showed it; otherwise the next call builds
		// another.
		if (window instanceof Window && ((Window) window).isShowing())
			windowsById.put(id, (Window) window);
	}

	/** Opens the project in the folder in a new project window, in place of the windows of the project open so far. */
	public ProjectFrame openProject(String path, boolean readOnly)
	{
		ArrayList<JFrame> list;
		synchronized (windows)
		{
			list = new ArrayList<JFrame>(windows);
		}
		// The copy is walked because dispose fires windowClosed, which removes frames from the
		// list.
		for (JFrame frame : list)
		{
			if (frame instanceof ProjectFrame)
				frame.dispose();
		}
		// The project is set before the frame is built, so the frame sees the new project.
		setProjectName(path);
		ProjectFrame frame = new ProjectFrame(readOnly);
		addWindow(frame);
		return frame;
	}

	/** Lets the user pick a project, and opens it. */
	public void open()
	{
		ProjectSelector selector = new ProjectSelector(false);
		if (selector.accepted)
			openProject((String) sharedValues.get(ProjectSelector.PROJECT_KEY), selector.readOnly);
	}

	/** Creates the project the settings name, a new folder in getRoot(), and opens it. */
	public void create(PropertyBag bag)
	{
		String path = FileUtil.combine(getRoot(), (String) bag.settings.get(PropertyBag.NAME));
		// An existing folder is refused, so a project is never created over another.
		if (FileUtil.exists(path) || !FileUtil.createDirectories(path))
		{
			JOptionPane.showMessageDialog(null, path, "Cannot create the project", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Set only after the folder was made.
		projectOpened = true;
		openProject(path, false);
	}

	/** Asks the user for the name of a new project, and creates and opens it. */
	public void createNew()
	{
		String name = JOptionPane.showInputDialog(null, "Name of the new project", "New project", JOptionPane.PLAIN_MESSAGE);
		// Cancel gives null; a name that sanitizes to nothing is refused as well.
		if (name == null || CsvParser.sanitize(name).isEmpty())
			return;
		PropertyBag bag = new PropertyBag();
		bag.settings.put(PropertyBag.NAME, CsvParser.sanitize(name));
		create(bag);
	}

	/** Takes the size and offset of the chart area, and redraws the windows. */
	public void apply(ChartParameters parameters)
	{
		chartParameters = parameters;
		refresh();
	}

	/** Settings key (Preferences): the project menu shows its extended items. */
	public static final String EXTENDED_MENUS = "menu.extended";

	/** The records of the open project, as last read; see getDataManager. */
	protected DataManager dataManager;

	/** The view of the task setView last started. */
	protected TaskView pendingView;

	/** True when the project menu is to show its extended items (the setting EXTENDED_MENUS, off by default). */
	public boolean isExtended()
	{
		return Preferences.get(EXTENDED_MENUS, false);
	}

	/** The records of the open project (none when no project is open); read anew once another project is open. */
	public synchronized DataManager getDataManager() throws Exception
	{
		String dir = getProjectDir();
		// Also compares when either folder is null, so closing the project gives a manager with no
		// folder.
		if (dataManager == null || (dir == null ? dataManager.getFolder() != null : !dir.equals(dataManager.getFolder())))
			dataManager = new DataManager(dir);
		return dataManager;
	}

	/** The files of the open project's records, to be sorted (see DataManager.getSortItems). */
	public ArrayList<SortItem> getSortItems() throws Exception
	{
		return getDataManager().getSortItems();
	}

	/** Adds the open project's records first to first + count - 1 to the dataset, with their samples if samples is set. */
	public void readRecords(Dataset target, long first, int count, boolean samples) throws Exception
	{
		getDataManager().readRecords(target, first, count, samples);
	}

	/** Adds the open project's records of the first count numbers (records' table rows) to the dataset, as readRecords does. */
	public void load(Dataset target, long[] numbers, int count, boolean samples) throws Exception
	{
		ArrayList<Long> rows = new ArrayList<Long>();
		// Only the first count numbers are used; count must not exceed numbers.length.
		for (int i = 0; i < count; i++)
			rows.add(numbers[i]);
		// The rows are read in ascending order, whatever order the numbers came in; duplicates are
		// kept.
		Collections.sort(rows);
		getDataManager().readRecords(target, rows, samples);
	}

	/** True when the open project has records. */
	public boolean hasData() throws Exception
	{
		return getDataManager().hasData();
	}

	/** True when the open project's records fall into bins of more than one row of the bin grid (getCanvas). */
	public boolean isPaired() throws Exception
	{
		return getDataManager().isPaired(getCanvas());
	}

	/** While set, the loads leave out the dead records (see DataManager.setFilterRemoval). */
	public void setFilterRemoval(boolean remove) throws Exception
	{
		getDataManager().setFilterRemoval(remove);
	}

	/** Adds the records of the shot (its ffid) to the dataset, with the values of their shots and receivers (see prepare). */
	public void loadShot(Dataset target, int ffid, boolean samples) throws Exception
	{
		getDataManager().loadShot(target, ffid, samples);
		prepare(target, true, true);
	}

	/** Adds the records of the bins bin - range to bin + range of a line on the bin grid (getCanvas), as loadShot does. */
	public void loadBin(Dataset target, int bin, int range, boolean samples) throws Exception
	{
		getDataManager().loadBin(getCanvas(), target, bin, range, samples);
		prepare(target, true, true);
	}

	/** Adds the records of the bins within range of bin (first, second) of the bin grid (getCanvas), as loadShot does. */
	public void loadPairBin(Dataset target, int first, int second, int range, boolean samples) throws Exception
	{
		getDataManager().loadPairBin(getCanvas(), target, first, second, range, samples);
		prepare(target, true, true);
	}

	/**
	 * Adds to each record of the dataset the values of its shot's row of the primary table (when primary is set)
	 * and of its receiver's row of the secondary table (when secondary is set), as columns of the tables' names.
	 */
	public void prepare(Dataset target, boolean primary, boolean secondary) throws Exception
	{
		if (primary)
			DataManager.addValues(target, getPrimaryTable(), getPrimaryIndex(), PRIMARY_KEY);
		if (secondary)
			DataManager.addValues(target, getSecondaryTable(), getSecondaryIndex(), SECONDARY_KEY);
	}

	/** Drops from the dataset what prepare added: the columns of the primary and secondary tables, with their values. */
	public void release(Dataset target) throws Exception
	{
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
		{
			if (table == null)
				continue;
			int[] removed = target.getSchema().removeGroup(table.getName());
			for (int r = 0; r < target.size(); r++)
			{
				// Going from the last position back keeps the positions still to remove valid,
				// when removed lists them in ascending order.
				for (int c = removed.length - 1; c >= 0; c--)
					target.getRecord(r).values().remove(removed[c]);
			}
		}
	}

	/** Writes the open project's table of records, with the columns the tools added, to the project folder. */
	public void commitChanges() throws Exception
	{
		getDataManager().commitChanges();
	}

	/** Adds the column, with the value in every row, to the current table (the records') when it lacks it. */
	public void setCurrent(String column, double value) throws Exception
	{
		getDataManager().setDefault(column, value);
	}

	/** The open project's shots and receivers with their records (see DataManager.getPrimaryCache). */
	public Cache<GeometryGroup> getPrimaryCache() throws Exception
	{
		return getDataManager().getPrimaryCache();
	}

	public Cache<GeometryGroup> getSecondaryCache() throws Exception
	{
		return getDataManager().getSecondaryCache();
	}

	/**
	 * Shows the task's view (a TaskView: its progress, then its outcome) on a new tab of the project window in
	 * front, and runs the task there in the background; it is the pending task until it ends.
	 */
	public void setView(AbstractTask task)
	{
		TaskView view = new TaskView(task);
		MainPanel panel = getViewManager();
		if (panel != null)
		{
			panel.addTab(task.title, view);
			panel.setSelectedComponent(view);
		}
		pendingView = view;
		view.start();
	}

	/** Cancels the pending task (see setView) if it still runs. */
	public void cancelPending()
	{
		// The view is read once, so the check and the cancel apply to the same task.
		TaskView view = pendingView;
		if (view != null && view.isRunning())
			view.task.cancelled = true;
	}

	/** File of the open project that keeps its bin grid (see getCanvas). */
	public static final String GRID_FILE = "grid.properties";

	/** The open project's bin grid, as read from canvasFolder, and its grid (getFlags). */
	protected Canvas canvas;
	protected String canvasFolder;
	protected AppFlags flags;
	protected String flagsFolder;

	/** The open project's bin grid, kept in its GRID_FILE; with no project open, a default grid kept nowhere. */
	public synchronized Canvas getCanvas() throws Exception
	{
		String folder = getProjectDir();
		if (canvas == null || !Objects.equals(folder, canvasFolder))
		{
			canvas = new Canvas(folder == null ? null : folder + GRID_FILE);
			canvasFolder = folder;
		}
		return canvas;
	}

	/** A new, empty grid on the bins of getCanvas that hold the open project's sources and receivers. */
	public AppFlags createGrid() throws Exception
	{
		Canvas bins = getCanvas();
		// Starts empty (least above greatest), so any point sets all four bounds.
		int[] extent = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE };
		addExtent(bins, getPrimaryTable(), extent);
		addExtent(bins, getSecondaryTable(), extent);
		// No point gave a bin, so the grid is an empty one at 0.
		if (extent[0] > extent[1])
			return new AppFlags(bins, 0, 0, 0, 0);
		return new AppFlags(bins, extent[0], extent[1], extent[2], extent[3]);
	}

	/** Widens the extent (least and greatest bin along each axis) by the bins of the table's points (columns x, y). */
	protected static void addExtent(Canvas bins, DataTable table, int[] extent) throws Exception
	{
		if (table == null || !table.hasColumn("x") || !table.hasColumn("y"))
			return;
		int x = table.getColumnIndex("x");
		int y = table.getColumnIndex("y");
		for (int row = 0; row < table.getRowCount(); row++)
		{
			// project leaves its result in projectedX and projectedY, so they must be read before
			// the next call.
			bins.project(table.getDouble(row, x), table.getDouble(row, y));
			extent[0] = Math.min(extent[0], bins.projectedX);
			extent[1] = Math.max(extent[1], bins.projectedX);
			extent[2] = Math.min(extent[2], bins.projectedY);
			extent[3] = Math.max(extent[3], bins.projectedY);
		}
	}

	/** The open project's grid, the one the tools share: made by createGrid on first use in each project. */
	public synchronized AppFlags getFlags() throws Exception
	{
		String folder = getProjectDir();
		if (flags == null || !Objects.equals(folder, flagsFolder))
		{
			flags = createGrid();
			flagsFolder = folder;
		}
		return flags;
	}

	/** File of the project's velocity folder (getVelocityDirectory) that keeps its moveout trend; see G and H. */
	public static final String TREND_FILE = "moveout_trend.txt";

	/** The moveout trend, as the trend task (TrendGridBuilder) last worked it out. */
	protected final Exporter trend = new Exporter();

	/** The moveout trend, which the trend task empties, fills and writes to H(). */
	public Exporter G()
	{
		return trend;
	}

	/** The file of the open project that keeps its moveout trend (TREND_FILE); null if no project is open. */
	public String H()
	{
		return getProjectDir() == null ? null : getVelocityDirectory() + TREND_FILE;
	}

	/**
	 * Tells the program that a tool changed the column of the table (one of the project's tables): the
	 * EventBus event ColumnsModified, its source the table, its argument the column's name.
	 */
	public void notifyChanged(DataTable table, String column)
	{
		EventBus.post(EventType.ColumnsModified, table, column);
	}

	/**
	 * Sets the project's polygon (getSettings) anew: the convex hull of the positions (columns x, y) of its
	 * shots and receivers; none when they do not span an area. Writes it to the settings file (updateSettings).
	 */
	public synchronized void rebuildPolygon() throws Exception
	{
		ArrayList<double[]> points = new ArrayList<double[]>();
		addPositions(getPrimaryTable(), points);
		addPositions(getSecondaryTable(), points);
		ArrayList<double[]> hull = convexHull(points);
		Settings current = getSettings();
		// Fewer than 3 corners (no point, one point, or all on one line) clears the polygon, which
		// is then written as empty text.
		current.polygonX = hull.size() < 3 ? null : new double[hull.size()];
		current.polygonY = hull.size() < 3 ? null : new double[hull.size()];
		for (int i = 0; current.polygonX != null && i < hull.size(); i++)
		{
			current.polygonX[i] = hull.get(i)[0];
			current.polygonY[i] = hull.get(i)[1];
		}
		updateSettings();
	}

	/** Adds the position (columns x, y) of each row of the table to the points; none when it lacks them. */
	protected static void addPositions(DataTable table, ArrayList<double[]> points) throws Exception
	{
		if (table == null || !table.hasColumn("x") || !table.hasColumn("y"))
			return;
		int x = table.getColumnIndex("x");
		int y = table.getColumnIndex("y");
		for (int row = 0; row < table.getRowCount(); row++)
			points.add(new double[] { table.getDouble(row, x), table.getDouble(row, y) });
	}

	/**
	 * The corners of the convex hull of the points, counter-clockwise from the one of least x (least y among
	 * equals); points on its edges are left out.
	 */
	protected static ArrayList<double[]> convexHull(ArrayList<double[]> points)
	{
		ArrayList<double[]> sorted = new ArrayList<double[]>(points);
		// Sorted by x, then y; the second pass walks the points in reverse to build the upper
		// half.
		sorted.sort((a, b) -> a[0] != b[0] ? Double.compare(a[0], b[0]) : Double.compare(a[1], b[1]));
		ArrayList<double[]> hull = new ArrayList<double[]>();
		for (int pass = 0; pass < 2 && !sorted.isEmpty(); pass++)
		{
			int start = hull.size();
			for (double[] p : sorted)
			{
				// A corner is dropped unless the turn to p is counter-clockwise; a 0 turn also
				// drops it, which leaves out points on edges and duplicates. start keeps the
				// second pass from popping the first pass's corners.
				while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0)
					hull.remove(hull.size() - 1);
				hull.add(p);
			}
			// A pass's last point is where the next pass starts, so it is dropped. A single point
			// is dropped by both passes, giving an empty hull.
			hull.remove(hull.size() - 1);
			Collections.reverse(sorted);
		}
		// For (0,0), (1,0), (0,1), (1,1) and (0.5,0.5) the hull is (0,0), (1,0), (1,1), (0,1); the
		// inner point is dropped.
		return hull;
	}

	/** Positive when o, a, b turn counter-clockwise, negative when clockwise, 0 when they lie on a line. */
	protected static double cross(double[] o, double[] a, double[] b)
	{
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}
}
