import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The view of a task that runs in the background (AppContext.setView puts it on a tab of the project window):
 * the task's title, what it is doing, a progress bar and a button that cancels it. When the task ends, the view
 * tells whether it completed, was cancelled or failed (with the task's reason).
 */
public class TaskView extends JPanel implements ProgressListener
{
	public final AbstractTask task;

	protected final JLabel messageLabel = new JLabel(" ");
	protected final JProgressBar progressBar = new JProgressBar(0, 1000);
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	protected volatile boolean running;
	protected volatile boolean completed;
	protected Thread thread;

	public TaskView(AbstractTask task)
	{
		super(new BorderLayout());
		this.task = task;
		JPanel top = new JPanel(new GridLayout(0, 1, 5, 5));
		top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		top.add(new JLabel(task.title));
		top.add(messageLabel);
		top.add(progressBar);
		JPanel buttons = new JPanel();
		buttons.add(cancelButton);
		top.add(buttons);
		add(top, BorderLayout.NORTH);
		// Cancelling only sets the flag; the task must check it to stop.
		cancelButton.addActionListener(e -> task.cancelled = true);
	}

	/**
	 * Runs the task on a thread of its own.
	 */
	public synchronized void start()
	{
		// Only the first call starts a thread; later calls do nothing.
		if (thread != null)
			return;
		running = true;
		// Flags are cleared before the thread starts, so the task never sees an earlier run's
		// values.
		task.cancelled = false;
		task.failed = false;
		thread = new Thread(this::run, "task " + task.title);
		// A daemon thread does not keep the program from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	protected void run()
	{
		boolean done = false;
		try
		{
			task.reset();
			done = task.execute(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		// Completion needs a true result with neither failed nor cancelled set. An exception
		// leaves done false.
		completed = done && !task.failed && !task.cancelled;
		// running is cleared before the label update, which the event thread runs later.
		running = false;
		String outcome = completed ? "Completed" : task.cancelled ? "Cancelled" : "Failed: " + task.errorMessage;
		// Swing components are touched only on the event thread.
		SwingUtilities.invokeLater(() ->
		{
			messageLabel.setText(outcome);
			if (completed)
				progressBar.setValue(progressBar.getMaximum());
			cancelButton.setEnabled(false);
		});
	}

	/** True while the task runs. */
	public boolean isRunning()
	{
		return running;
	}

	/** True once the task has ended, having completed its work. */
	public boolean isCompleted()
	{
		return completed;
	}

	/**
	 * Waits at most the given time (ms) for the task to end.
	 */
	public void join(long millis) throws InterruptedException
	{
		Thread t;
		synchronized (this)
		{
			// The thread is read under the lock, but the wait happens outside it, so start is not
			// blocked while waiting.
			t = thread;
		}
		if (t != null)
			t.join(millis);
	}

	/** A message of the task: shown from the event thread. */
	@Override
	public void setMessage(String message)
	{
		// A single space keeps the label's height.
		String text = message == null || message.isEmpty() ? " " : message;
		SwingUtilities.invokeLater(() -> messageLabel.setText(text));
	}

	@Override
	public void setProgress(double percent)
	{
		// Clamped to 0..100, in tenths: 42 % gives 420.
		int value = (int) (10 * Math.min(Math.max(percent, 0), 100));
		SwingUtilities.invokeLater(() -> progressBar.setValue(value));
	}
}
