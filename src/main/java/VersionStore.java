import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The named versions of the open project's data: one folder each, in the project's folder "versions".
 * Its listeners are told of each version added.
 */
public class VersionStore
{
	protected final ArrayList<VersionListener> listeners = new ArrayList<VersionListener>();

	public void addVersionListener(VersionListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** The folder of the versions, or null if no project is open. */
	public String getFolder()
	{
		String dir = AppContext.getInstance().getProjectDir();
		// Joined with no separator, so the project folder is expected to end in one: "/p/" gives
		// "/p/versions".
		return dir == null ? null : dir + "versions";
	}

	/** The names of the versions, sorted; none if no project is open. */
	public ArrayList<String> listVersions()
	{
		String folder = getFolder();
		ArrayList<String> names = new ArrayList<String>();
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory())
					names.add(file.getName());
		Collections.sort(names);
		return names;
	}

	/** Creates the version of this name, unless it is there already, and returns its name. */
	public String createVersion(String name) throws IOException
	{
		String folder = getFolder();
		if (folder == null)
			throw new IOException("no project is open");
		// The name is trimmed, so " a " and "a" are the same version.
		File dir = new File(folder, name.trim());
		if (dir.isDirectory())
			return dir.getName();
		if (!dir.mkdirs())
			throw new IOException("cannot create " + dir.getPath());
		// Listeners are told only after the folder exists; the copy lets a listener add listeners
		// while being told.
		for (VersionListener listener : new ArrayList<VersionListener>(listeners))
			listener.onVersionEvent(dir.getName(), VersionEvent.VersionAdded);
		return dir.getName();
	}
}
