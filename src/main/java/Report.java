import java.util.ArrayList;

/**
 * A report of a calculation or an action: a title and lines of text, begun (start or setTitle), filled line
 * by line and finished. Those who show it (ReportPanel) hear of every change through its notifier.
 */
public class Report
{
	protected final String name;
	protected String title = "";
	protected final ArrayList<String> lines = new ArrayList<String>();
	protected boolean finished;
	protected final Notifier notifier = new Notifier();

	public Report(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Begins the report anew under the title: the lines written so far are dropped. */
	public void start(String title)
	{
		// The fields change under the lock, but changed() runs after it is released, so an
		// observer that reads the report back from another thread does not wait on this one.
		synchronized (this)
		{
			this.title = title;
			lines.clear();
			finished = false;
		}
		changed();
	}

	public void setTitle(String title)
	{
		synchronized (this)
		{
			this.title = title;
		}
		changed();
	}

	public void addLine(String line)
	{
		synchronized (this)
		{
			lines.add(line);
		}
		changed();
	}

	/** Marks the report complete. */
	public void finish()
	{
		synchronized (this)
		{
			finished = true;
		}
		changed();
	}

	public synchronized boolean isFinished()
	{
		return finished;
	}

	/** The title, then each line, one to a line. */
	public synchronized String getText()
	{
		// A report with no lines gives just its title; lines are joined by '\n', with no newline
		// after the last.
		StringBuilder text = new StringBuilder(title);
		for (String line : lines)
			text.append('\n').append(line);
		return text.toString();
	}

	public Notifier getNotifier()
	{
		return notifier;
	}

	/** Tells the observers of the change; called outside the report's lock. */
	protected void changed()
	{
		notifier.notifyListeners(this, null);
	}
}
