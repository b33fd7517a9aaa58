import java.util.ArrayList;
import java.util.List;

/**
 * The program's error log: every caught exception is reported here and its stack trace
 * printed to standard error, preceded by the comments given for this run.
 */
public class ErrorLog
{
	/** Guard counter read by the program's own code; stays 0. */
	public static int count;

	private static final ErrorLog instance = new ErrorLog();

	private final List<String> comments = new ArrayList<String>();

	public static ErrorLog getInstance()
	{
		return instance;
	}

	/**
	 * Adds a comment (e.g. the one given with a task on the command line) that is printed with every error logged.
	 */
	public synchronized void addComment(String comment)
	{
		comments.add(comment);
	}

	/**
	 * Prints the exception's stack trace to standard error, after the comments added so far.
	 */
	public static void log(Exception e)
	{
		// Holds the instance's lock, the same one addComment takes, so the comments cannot change
		// mid-print and two errors' output does not interleave.
		synchronized (instance)
		{
			for (String comment : instance.comments)
			{
				System.err.println(comment);
			}
			e.printStackTrace();
		}
	}
}
