import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Runs the tasks of a TaskRegistry one after the other on the calling thread. Made with a registry, it runs
 * them at once and returns when they are done, so the caller can open their result next. While tasks that
 * show their progress (active) run, a small window shows the task's title, its message and a progress bar,
 * with a button that cancels the running task. A task that fails is logged and the rest still run.
 */
public class TaskRunner implements ProgressListener
{
	protected final TaskRegistry registry;
	protected boolean success;
	protected AbstractTask current;

	protected JDialog window;
	protected JLabel messageLabel;
	protected JProgressBar progressBar;

	/**
	 * Runs the registry's tasks.
	 */
	public TaskRunner(TaskRegistry registry)
	{
		this(registry, null);
	}

	/**
	 * Runs the registry's tasks for the named project: it becomes the open project in AppContext first,
	 * which is where the tasks build it (the launcher opens it next).
	 */
	public TaskRunner(TaskRegistry registry, String project)
	{
		this.registry = registry;
		if (project != null)
			AppContext.getInstance().setProjectName(project);
		// The constructor itself runs every task and returns only when all have ended.
		execute();
	}

	/**
	 * Runs the tasks; succeeded tells afterwards whether all of them completed.
	 */
	public void execute()
	{
		success = true;
		// A headless environment cannot show a JDialog, so tasks there run without a window.
		if (registry.hasActiveTasks() && !GraphicsEnvironment.isHeadless())
			openWindow();
		try
		{
			for (int i = 0; i < registry.getTaskCount(); i++)
			{
				current = registry.getTask(i);
				// The flags are cleared so a task run before starts fresh.
				current.cancelled = false;
				current.failed = false;
				current.errorMessage = "";
				if (window != null)
					window.setTitle(current.title);
				setMessage("");
				setProgress(0);
				boolean done;
				try
				{
					current.reset();
					// Returning false, throwing, or setting failed all make the whole run
					// unsuccessful.
					done = current.execute(this);
				}
				catch (Exception e)
				{
					ErrorLog.log(e);
					current.failed = true;
					done = false;
				}
				if (!done || current.failed)
				{
					success = false;
					// Only a task that set failed gets its message logged. One that just returned
					// false is not logged.
					if (current.failed)
						ErrorLog.log(new Exception(current.title + ": " + current.errorMessage));
				}
				// Listeners hear after every task, whatever its outcome.
				registry.notifyListeners();
			}
		}
		finally
		{
			// Runs even if notifyListeners throws, so the window never stays open.
			current = null;
			if (window != null)
				window.dispose();
			window = null;
		}
	}

	/**
	 * True when every task ran to completion in the last execute.
	 */
	public boolean succeeded()
	{
		return success;
	}

	protected void openWindow()
	{
		messageLabel = new JLabel(" ");
		// The bar counts tenths of a percent.
		progressBar = new JProgressBar(0, 1000);
		JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> {
			// current is read once: it may change between the check and the write.
			AbstractTask task = current;
			if (task != null)
				task.cancelled = true;
		});
		window = new JDialog();
		window.getContentPane().setLayout(new BorderLayout(5, 5));
		window.getContentPane().add(messageLabel, BorderLayout.NORTH);
		window.getContentPane().add(progressBar, BorderLayout.CENTER);
		window.getContentPane().add(cancelButton, BorderLayout.SOUTH);
		window.setSize(420, 120);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	@Override
	public void setProgress(double percent)
	{
		if (window == null)
			return;
		// Clamped to 0..100, then times 10. For example, 37.5 % gives 375.
		progressBar.setValue((int) (10 * Math.min(Math.max(percent, 0), 100)));
		// Tasks run on the calling thread. If that is the event thread, a normal repaint would
		// wait until all tasks ended.
		progressBar.paintImmediately(progressBar.getVisibleRect());
	}

	@Override
	public void setMessage(String message)
	{
		if (window == null)
			return;
		// A single space keeps the label's height when there is no message.
		messageLabel.setText(message == null || message.isEmpty() ? " " : message);
		messageLabel.paintImmediately(messageLabel.getVisibleRect());
	}
}
