/**
 * A piece of work that a TaskThread runs on its own thread.
 */
public interface Task
{
	/**
	 * May throw; the thread that runs it deals with the exception.
	 */
	void execute() throws Exception;
}
