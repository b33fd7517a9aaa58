import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The application-wide context: the open project (name, folder, file), the program's windows
 * and the values its parts share. One instance, reached through getInstance().
 */
public class AppContext3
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

	private static AppContext3 instance;

	/** Values the parts of the program hand to each other by key. */
	public HashMap<String, Object> sharedValues = new HashMap<String, Object>();

	/** The entry the last choice dialog returned, or null if it was cancelled. */
	public String selectedValue;

	/** State of the option the tool menu toggles. */
	public boolean optionEnabled;

	protected String projectName;
	protected String projectFile;
	protected boolean modified;
	protected final VersionStore versionStore = new VersionStore();
	protected DataSource3 dataSource;
	protected String dataSourceUrl;
	protected final ArrayList<JFrame> windows = new ArrayList<JFrame>();
	protected final HashMap<Integer, Window> windowsById = new HashMap<Integer, Window>();

	/** Size and offset of the chart area, as last applied. */
	protected ChartParameters chartParameters = new ChartParameters();

	protected AppContext3()
	{
	}

	public static synchronized AppContext3 getInstance()
	{
		if (instance == null)
			instance = new AppContext3();
		return instance;
	}

	/** Readies the context for use: the processor count is known from here on. */
	public void initialize()
	{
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
		File parent = dir == null ? null : new File(dir).getParentFile();
		if (parent == null)
			parent = new File(System.getProperty("user.dir")).getAbsoluteFile();
		return parent.getPath() + File.separator;
	}

	/** Folder for the temporary files of long tasks. */
	public String getWorkFolder()
	{
		return System.getProperty("java.io.tmpdir");
	}

	/** Sets the open project by its name or path. */
	public void setProjectName(String name)
	{
		projectName = name;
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

	/** The project's folder of this name, ending in a separator; "" if no project is open. */
	protected static String getProjectFolder(String name)
	{
		String dir = getInstance().getProjectDir();
		return dir == null ? "" : dir + name + File.separator;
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

	/** The versions of the open project's data. */
	public VersionStore getVersionStore()
	{
		return versionStore;
	}

	/**
	 * The project's database: the JDBC URL that the setting DATABASE_URL holds (a database server), else the
	 * embedded H2 database in the project folder; opened on first use. Null when there is neither.
	 */
	public synchronized DataSource3 getDataSource()
	{
		String url = Preferences.get(DATABASE_URL, "");
		boolean embedded = url.isEmpty();
		if (embedded && getProjectDir() != null)
			url = "jdbc:h2:" + getProjectDir() + "database;DATABASE_TO_LOWER=TRUE";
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
		return projectFile;
	}

	public void setProjectFile(String path)
	{
		projectFile = path;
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
			return windows.isEmpty() ? null : windows.get(windows.size() - 1);
		}
	}

	/** Lays out and repaints every window of the program. */
	public void refresh()
	{
		ArrayList<JFrame> list;
		synchronized (windows)
		{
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

	/**
	 * Opens the window of the named class: its no-argument constructor builds and shows it. The
	 * windows opened under one id are one window: while it shows, it is brought to the front instead.
	 */
	public void openWindow(String className, int id) throws Exception
	{
		Window open = windowsById.get(id);
		if (open != null && open.isShowing())
		{
			open.toFront();
			return;
		}
		Object window = Class.forName(className).getDeclaredConstructor().newInstance();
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
		for (JFrame frame : list)
		{
			if (frame instanceof ProjectFrame)
				frame.dispose();
		}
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
		if (FileUtil.exists(path) || !FileUtil.createDirectories(path))
		{
			JOptionPane.showMessageDialog(null, path, "Cannot create the project", JOptionPane.ERROR_MESSAGE);
			return;
		}
		projectOpened = true;
		openProject(path, false);
	}

	/** Asks the user for the name of a new project, and creates and opens it. */
	public void createNew()
	{
		String name = JOptionPane.showInputDialog(null, "Name of the new project", "New project", JOptionPane.PLAIN_MESSAGE);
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
}
