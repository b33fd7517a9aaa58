import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Keeps the descriptors of the tasks whose files lie in one folder, and reads the folder again every second
 * (a RefreshTask): a file that is new or changed is read again, and one that reads as no descriptor is no task
 * (hidden files are skipped, such as those a descriptor is written to before it is moved over its file).
 * A task is named by the path of its descriptor file. When a task's descriptor changes, comes or goes, the
 * ParamListeners of its path and those of "" (every task) hear its old and new descriptor (null for none), and the
 * Listeners hear each new descriptor with its file's values; they hear it on the event thread.
 */
public class Updater
{
	protected final File dir;
	protected final Map<String, Descriptor> descriptors = new HashMap<String, Descriptor>();
	/** Per file of the folder: its time of change and length when it was last seen. */
	protected final Map<String, long[]> stamps = new HashMap<String, long[]>();
	/** Per task: the content of its file that its descriptor was read from. */
	protected final Map<String, byte[]> contents = new HashMap<String, byte[]>();
	protected final ArrayList<Listener> listeners = new ArrayList<Listener>();
	protected final Map<String, ArrayList<ParamListener>> paramListeners = new HashMap<String, ArrayList<ParamListener>>();
	/**
	 * A daemon timer, so the refreshes never keep the program running on their own.
	 */
	protected final Timer timer = new Timer(true);

	public Updater(String dir)
	{
		this.dir = new File(dir);
		// The first reading happens before the timer starts, so the descriptors are filled when
		// the constructor returns.
		update();
		timer.schedule(new RefreshTask(this), 1000, 1000);
	}

	/**
	 * File.getPath gives the same form the folder listing uses, so a caller's path matches the key
	 * a read stored; new File("").getPath() stays "", the key for every task.
	 */
	private static String keyOf(String path)
	{
		return new File(path).getPath();
	}

	/**
	 * Reads the folder again and tells the listeners of what changed.
	 */
	public void update()
	{
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing or cannot be read; then nothing is
		// reported gone and the known tasks stay.
		if (files == null)
			return;
		ArrayList<String> seen = new ArrayList<String>();
		for (File file : files)
		{
			if (!file.isFile() || file.isHidden())
				continue;
			String key = file.getPath();
			seen.add(key);
			// A stamp is the file's time of change and length, e.g. {time, 2048}; any difference
			// in either counts as a change.
			long[] stamp = { file.lastModified(), file.length() };
			synchronized (this)
			{
				// The new stamp is stored before the check, so a file that fails to read is still
				// not read again until its stamp changes.
				long[] known = stamps.put(key, stamp);
				// Only a file that is no task is skipped on an unchanged stamp; a task's file
				// always goes to read, which compares its content.
				if (!contents.containsKey(key) && known != null && Arrays.equals(known, stamp))
					continue;
			}
			read(key);
		}
		ArrayList<String> gone = new ArrayList<String>();
		synchronized (this)
		{
			for (String key : stamps.keySet())
				if (!seen.contains(key))
					gone.add(key);
			// Files not listed this pass lose their stamps; a later file with the same name is
			// read as new.
			stamps.keySet().removeAll(gone);
		}
		for (String key : gone)
			changed(key, null, null);
	}

	/**
	 * Reads a file of the folder: a task's file is read again whenever its content changed (its time of change may
	 * not tell), any other file only when it is new or its time of change or length changed.
	 */
	protected void read(String key)
	{
		try
		{
			byte[] last;
			synchronized (this)
			{
				last = contents.get(key);
			}
			// For a known task the bytes are read first, so an unchanged content costs no parse
			// and tells no listener.
			byte[] bytes = last == null ? null : Files.readAllBytes(Paths.get(key));
			if (last != null && Arrays.equals(bytes, last))
				return;
			Descriptor read = Descriptor.fromFile(key);
			// For a new file the content is read after it parsed as a descriptor.
			changed(key, read, bytes == null ? Files.readAllBytes(Paths.get(key)) : bytes);
		}
		catch (Exception e)
		{
			// Any failure, unreadable or not a descriptor, makes the file no task; listeners hear
			// it go only if it was one.
			changed(key, null, null);
		}
	}

	/**
	 * Reads one task's descriptor file now.
	 */
	public void load(String path) throws Exception
	{
		String key = keyOf(path);
		// Unlike read, a failure is thrown to the caller and leaves the known descriptor as it
		// was.
		changed(key, Descriptor.fromFile(key), Files.readAllBytes(Paths.get(key)));
	}

	/**
	 * Deletes the tasks' descriptor files and forgets the tasks.
	 */
	public void remove(ArrayList<String> paths)
	{
		for (String path : paths)
		{
			String key = keyOf(path);
			// The result of delete is not checked; a file that stays is listed on the next pass
			// and, with no stamp, read as new.
			new File(key).delete();
			synchronized (this)
			{
				stamps.remove(key);
			}
			changed(key, null, null);
		}
	}

	/**
	 * Keeps the task's new descriptor (null: it is no task now) and the file's content it was read from.
	 */
	protected void changed(final String key, final Descriptor now, byte[] content)
	{
		final Descriptor old;
		final ArrayList<ParamListener> told = new ArrayList<ParamListener>();
		final ArrayList<Listener> heard;
		synchronized (this)
		{
			// Map.put and Map.remove return the previous descriptor, which becomes old; null when
			// there was none.
			old = now == null ? descriptors.remove(key) : descriptors.put(key, now);
			if (now == null)
				contents.remove(key);
			else
				contents.put(key, content);
			// A file that was no task and still is none tells nobody.
			if (old == null && now == null)
				return;
			// The listeners of the task's own path are told before those of every task.
			for (String path : new String[] { key, "" })
				if (paramListeners.containsKey(path))
					told.addAll(paramListeners.get(path));
			// Listeners hear only a new or changed descriptor, never one going; both lists are
			// copies, so listeners may be added or removed while these are told.
			heard = now == null ? new ArrayList<Listener>() : new ArrayList<Listener>(listeners);
		}
		final Metadata values = new Metadata();
		// The file's values are read only if someone will hear them; a failed read is logged and
		// the listeners still get values.
		if (!heard.isEmpty())
		{
			try
			{
				values.read(key);
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
			}
		}
		// Delivered later on the event thread, with old and now as they were at this change, even
		// if newer changes come first.
		EventQueue.invokeLater(() -> {
			for (ParamListener listener : told)
				listener.onParamChange(key, old, now);
			for (Listener listener : heard)
				listener.handle(now, values);
		});
	}

	public synchronized Descriptor getDescriptor(String path)
	{
		return descriptors.get(keyOf(path));
	}

	/**
	 * The paths of all tasks, sorted.
	 */
	public synchronized ArrayList<String> listAll()
	{
		ArrayList<String> names = new ArrayList<String>(descriptors.keySet());
		Collections.sort(names);
		return names;
	}

	/**
	 * The paths of the tasks in the state, sorted.
	 */
	public synchronized ArrayList<String> listNames(TaskRunStatus state)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String name : listAll())
			if (descriptors.get(name).getState() == state)
				names.add(name);
		return names;
	}

	public synchronized void addListener(Listener listener)
	{
		// A listener added twice is kept once and hears each change once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}

	public synchronized boolean hasListener(Listener listener)
	{
		return listeners.contains(listener);
	}

	/**
	 * @param path a task's descriptor file, or "" for every task
	 */
	public synchronized void addParamListener(String path, ParamListener listener)
	{
		String key = keyOf(path);
		if (!paramListeners.containsKey(key))
			paramListeners.put(key, new ArrayList<ParamListener>());
		// Kept once per path; the same listener on a path and on "" hears a change twice.
		if (!paramListeners.get(key).contains(listener))
			paramListeners.get(key).add(listener);
	}

	public synchronized boolean removeParamListener(String path, ParamListener listener)
	{
		ArrayList<ParamListener> list = paramListeners.get(keyOf(path));
		return list != null && list.remove(listener);
	}

	public synchronized void removeParamListenerFromAll(ParamListener listener)
	{
		for (ArrayList<ParamListener> list : paramListeners.values())
			list.remove(listener);
	}
}
