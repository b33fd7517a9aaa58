/**
 * Receives the progress of a long task: how far it is (percent, 0 to 100) and what it is doing.
 */
public interface ProgressListener
{
	/**
	 * ProjectConfig reports traces read over traces in all files, times 100.
	 */
	void setProgress(double percent);

	void setMessage(String message);
}
