/**
 * Hears of a TaskRegistry's change: a task of it has finished.
 */
public interface TaskListener
{
	/**
	 * The registry that changed is passed, so one listener can serve several.
	 */
	void onChanged(TaskRegistry registry);
}
