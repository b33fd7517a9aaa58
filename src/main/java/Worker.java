import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * A thread that runs a task (AbstractTask) when asked to: once started, it waits for a start request
 * (requestStart), runs the task and ends; a stop request (requestStop) cancels the running task, or ends the
 * waiting worker without running it. What it does is written to its log table (getTableModel: a row for each
 * step, with its message, status, time and the seconds since the run began) and to its TaskState, from
 * which a TaskProgressPanel refreshes.
 */
public class Worker extends Thread implements ProgressListener
{
	/** The columns of the log table. */
	public final int messageColumn = 0;
	public final int statusColumn = 1;
	public final int timestampColumn = 2;
	public final int durationColumn = 3;

	protected final AbstractTask task;
	protected final TaskState taskState = new TaskState();
	protected final ArrayList<String[]> log = new ArrayList<String[]>();
	protected final LogModel tableModel = new LogModel();
	protected boolean startRequested;
	protected boolean stopRequested;
	protected long startTime;

	public Worker(AbstractTask task)
	{
		super("worker " + task.title);
		this.task = task;
		// A daemon, so a waiting worker never keeps the program running.
		setDaemon(true);
		taskState.setText(0, task.title);
	}

	public AbstractTableModel getTableModel()
	{
		return tableModel;
	}

	public TaskState getTaskState()
	{
		return taskState;
	}

	/** True once the thread has been started. */
	public boolean wasStarted()
	{
		// Also true after the thread has ended.
		return getState() != Thread.State.NEW;
	}

	/** Asks the waiting worker to run its task. */
	public synchronized void requestStart()
	{
		startRequested = true;
		notifyAll();
	}

	/** Cancels the running task, or ends the worker that has not run it yet. */
	public synchronized void requestStop()
	{
		stopRequested = true;
		// Set on the task directly, so a running task can see it and stop.
		task.cancelled = true;
		notifyAll();
	}

	@Override
	public void run()
	{
		try
		{
			synchronized (this)
			{
				// A loop, not a single wait, since wait may return without a notify.
				while (!startRequested && !stopRequested)
					wait();
				// Reached only on a stop before any start: the task never runs and the run is
				// logged as Stopped.
				if (!startRequested)
				{
					addRow(task.title, "Stopped");
					return;
				}
			}
			// Set before the first row, so its seconds column starts at 0.0; rows before a start
			// have no seconds.
			startTime = System.currentTimeMillis();
			// A stop that came with or before the start marks the run cancelled from the outset.
			task.cancelled = stopRequested;
			task.failed = false;
			task.errorMessage = "";
			addRow(task.title, "Started");
			boolean done = false;
			try
			{
				task.reset();
				// An exception is logged and leaves done false, so the run counts as failed unless
				// cancelled.
				done = task.execute(this);
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
			}
			// Cancelled wins over failed: done false after a stop gives "Cancelled", done true
			// with failed set gives "Failed: " and the task's message.
			String status = done && !task.failed && !task.cancelled ? "Completed"
				: task.cancelled ? "Cancelled" : "Failed: " + task.errorMessage;
			addRow(task.title, status);
			taskState.setSummary(status);
		}
		catch (InterruptedException e)
		{
			addRow(task.title, "Stopped");
		}
	}

	@Override
	public void setProgress(double percent)
	{
		taskState.setProgress(percent);
		taskState.setDetail(seconds());
	}

	/** A message of the task: logged, and shown below the one before. */
	@Override
	public void setMessage(String message)
	{
		synchronized (taskState)
		{
			// The last message moves down a slot; locked so two messages cannot interleave the
			// shift.
			taskState.setText(3, taskState.texts[2]);
			taskState.setText(2, message);
		}
		addRow(message, "Running");
	}

	protected String seconds()
	{
		// 1234 ms since the start give "1.2", written with the default locale's decimal sign.
		return String.format("%.1f", (System.currentTimeMillis() - startTime) / 1000.0);
	}

	protected void addRow(String message, String status)
	{
		// A new format each time, since SimpleDateFormat must not be shared between threads.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The worker thread adds rows while the table reads them on the event thread, so both lock
		// the log.
		synchronized (log)
		{
			log.add(new String[] { message, status, time, startTime == 0 ? "" : seconds() });
		}
		taskState.setSummary(status);
		taskState.setDetail(startTime == 0 ? "" : seconds());
		taskState.setTableChanged(true);
	}

	/** The log table: a row for each step, the first first. */
	protected class LogModel extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			synchronized (log)
			{
				return log.size();
			}
		}

		@Override
		public int getColumnCount()
		{
			return 4;
		}

		@Override
		public String getColumnName(int column)
		{
			return new String[] { "Message", "Status", "Time", "Seconds" }[column];
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			synchronized (log)
			{
				// A row past the end reads as empty rather than throwing.
				return row < log.size() ? log.get(row)[column] : "";
			}
		}
	}
}
