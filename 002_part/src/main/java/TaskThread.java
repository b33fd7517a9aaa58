/**
 * Thread whose run executes its Task once and logs any exception so it does not escape the thread.
 */
public class TaskThread extends Thread {

	final TaskRunner owner;
	protected Task task;

	public TaskThread(TaskRunner owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

}
