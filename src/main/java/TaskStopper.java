/**
 * Halts a working background task (a Listing the AppRegistry started): the one whose descriptor has the key, source
 * and target given. Its thread is interrupted, so the engine's next post ends the task as FinishedHalted.
 */
public class TaskStopper
{
	protected final String source;
	protected final String target;
	protected final String key;
	protected boolean success;

	public TaskStopper(String source, String target, String key)
	{
		this.source = source;
		this.target = target;
		this.key = key;
	}

	/**
	 * Interrupts the task's thread if it still runs; succeeded tells afterwards whether one was halted.
	 */
	public void execute()
	{
		success = false;
		ListenerRegistry tasks = AppRegistry.getInstance().taskList;
		// The list is iterated under its own lock, so writers locking the same object cannot
		// change it meanwhile.
		synchronized (tasks.items)
		{
			for (Listing task : tasks.items)
			{
				Descriptor d = task.descriptor();
				// All three of key, source and target must match, and must not be null. Every
				// match is interrupted, not just the first.
				if (task.isAlive() && key.equals(d.getKey()) && source.equals(d.getSource()) && target.equals(d.getTarget()))
				{
					// interrupt only sets the flag; the task ends at its next check.
					task.interrupt();
					success = true;
				}
			}
		}
	}

	public boolean succeeded()
	{
		return success;
	}
}
