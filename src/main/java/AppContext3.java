import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JFrame;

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
	protected final ArrayList<JFrame> windows = new ArrayList<JFrame>();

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

	/** True once a project is open. */
	public boolean isReady()
	{
		return projectName != null;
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

	/** Registers a window of the program; it is forgotten when it closes. */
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
}
