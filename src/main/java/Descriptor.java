import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;

/**
 * What is known of one task: its name and key, the source and target it works on, its state and progress,
 * its last status text or error, and when it was created, started, last reported and ended.
 * A task's descriptor file is a java.util.Properties file whose keys are named after the getters
 * (name, state, key, source, target, progress, statusText, error, createdTime, startTime, currentTime, endTime);
 * the state is a TaskRunStatus name, times are milliseconds since 1970 (0 or missing: not yet).
 */
public class Descriptor
{
	public static boolean DEBUG;
	public static boolean debugMode;
	public static boolean stopEarly;

	protected String name = "";
	protected TaskRunStatus state;
	protected String key = "";
	protected String source = "";
	protected String target = "";
	protected double progress;
	protected String statusText = "";
	protected Exception error;
	protected Date createdTime = new Date(0);
	protected Date startTime = new Date(0);
	protected Date currentTime = new Date(0);
	protected Date endTime = new Date(0);

	/**
	 * Reads a descriptor file; one without a known state is an error.
	 */
	public static Descriptor fromFile(String path) throws Exception
	{
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(path))
		{
			file.load(in);
		}
		Descriptor d = new Descriptor();
		// A missing state gives an empty name, which valueOf rejects with
		// IllegalArgumentException. Names must match the constants exactly, case included.
		d.state = TaskRunStatus.valueOf(file.getProperty("state", "").trim());
		d.name = file.getProperty("name", "");
		d.key = file.getProperty("key", "");
		d.source = file.getProperty("source", "");
		d.target = file.getProperty("target", "");
		// A value that is not a number throws NumberFormatException and fails the whole read.
		d.progress = Double.parseDouble(file.getProperty("progress", "0").trim());
		d.statusText = file.getProperty("statusText", "");
		// Only the text of the error is kept, so the exception read back is always a plain
		// Exception and its original type is gone.
		String error = file.getProperty("error", "");
		if (!error.isEmpty())
			d.error = new Exception(error);
		d.createdTime = timeOf(file, "createdTime");
		d.startTime = timeOf(file, "startTime");
		d.currentTime = timeOf(file, "currentTime");
		d.endTime = timeOf(file, "endTime");
		return d;
	}

	private static Date timeOf(Properties file, String key)
	{
		// A missing key reads as 0, that is 1970 or "not yet". A value that is not a number
		// throws.
		return new Date(Long.parseLong(file.getProperty(key, "0").trim()));
	}

	/**
	 * Writes the descriptor to its file, which fromFile reads back; other keys the file has stay. It is written beside
	 * the file first (a hidden file) and then moved over it, so that whoever reads the file meanwhile finds it whole.
	 */
	public void save(String path) throws IOException
	{
		Path dest = Paths.get(path);
		Properties file = new Properties();
		// Loading the old file first keeps keys this class does not write.
		if (Files.exists(dest))
		{
			try (InputStream in = Files.newInputStream(dest))
			{
				file.load(in);
			}
		}
		// A null state is not written, so the state already in the file stays. A new file saved
		// this way cannot be read by fromFile.
		if (state != null)
			file.setProperty("state", state.name());
		// Properties rejects null values, so these fields must not be null when saving.
		file.setProperty("name", name);
		file.setProperty("key", key);
		file.setProperty("source", source);
		file.setProperty("target", target);
		file.setProperty("progress", Double.toString(progress));
		file.setProperty("statusText", statusText == null ? "" : statusText);
		// The message is preferred; an exception without one is saved as its toString, so the
		// error key is never empty for a set error.
		file.setProperty("error", error == null ? "" : error.getMessage() != null ? error.getMessage() : error.toString());
		file.setProperty("createdTime", Long.toString(createdTime.getTime()));
		file.setProperty("startTime", Long.toString(startTime.getTime()));
		file.setProperty("currentTime", Long.toString(currentTime.getTime()));
		file.setProperty("endTime", Long.toString(endTime.getTime()));
		// For example "task.properties" becomes ".task.properties.tmp". It sits in the same
		// directory, so the move stays on one file system.
		Path temp = dest.resolveSibling("." + dest.getFileName() + ".tmp");
		try (OutputStream out = Files.newOutputStream(temp))
		{
			file.store(out, null);
		}
		// ATOMIC_MOVE throws instead of falling back to a copy when the file system cannot rename
		// atomically.
		Files.move(temp, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	public String getName()
	{
		return name;
	}

	public TaskRunStatus getState()
	{
		return state;
	}

	public String getKey()
	{
		return key;
	}

	public String getSource()
	{
		return source;
	}

	public String getTarget()
	{
		return target;
	}

	/**
	 * Percent done, 0 to 100.
	 */
	public double getProgress()
	{
		return progress;
	}

	public String getStatusText()
	{
		return statusText;
	}

	/**
	 * What made the task fail, or null.
	 */
	public Exception getError()
	{
		return error;
	}

	public Date getCreatedTime()
	{
		return createdTime;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	/**
	 * When the task last reported.
	 */
	public Date getCurrentTime()
	{
		return currentTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}
}
