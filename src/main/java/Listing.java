import java.util.Date;

/**
 * A background task running on its own thread: its engine (a Kind) works on the task's parameters, and the task's
 * descriptor, written to its file at each step, tells how it stands. The engine's posts set the percent done and the
 * status text. A task whose thread is interrupted is halted: the engine's next post throws InterruptedException.
 */
public class Listing extends Thread implements Poster
{
	protected final Kind kind;
	protected final Metadata params;
	protected final Descriptor descriptor;
	protected final String path;

	/**
	 * @param path the descriptor's file
	 */
	public Listing(Kind kind, Metadata params, Descriptor descriptor, String path)
	{
		this.kind = kind;
		this.params = params;
		this.descriptor = descriptor;
		this.path = path;
	}

	public Descriptor descriptor()
	{
		return descriptor;
	}

	public Kind kind()
	{
		return kind;
	}

	/**
	 * Runs the engine: the task is Working from now on, and when the engine returns it has finished with success,
	 * been halted, or failed with the engine's exception.
	 */
	@Override
	public void run()
	{
		// Every field is reset before the first write, so a rerun shows nothing of the last
		// outcome.
		descriptor.state = TaskRunStatus.Working;
		descriptor.startTime = new Date();
		descriptor.progress = 0;
		descriptor.statusText = "";
		descriptor.error = null;
		// The first write marks the task Working before the engine starts.
		report();
		try
		{
			kind.run(params, this);
			// Progress is set to 100 only on success. A halted or failed task keeps its last
			// posted percent.
			descriptor.progress = 100;
			descriptor.state = TaskRunStatus.FinishedSuccess;
		}
		catch (InterruptedException e)
		{
			// Reached from checkHalted in a post, or from any InterruptedException the engine lets
			// out.
			descriptor.state = TaskRunStatus.FinishedHalted;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			descriptor.error = e;
			descriptor.state = TaskRunStatus.FinishedFailure;
		}
		// Neither catch rethrows, so the end time and the last write happen in every outcome.
		descriptor.endTime = new Date();
		report();
	}

	@Override
	public void post(Object owner, double percent, String message) throws InterruptedException
	{
		// The check comes first, so a halted task's descriptor keeps the values of its last post.
		checkHalted();
		descriptor.progress = percent;
		descriptor.statusText = message;
		report();
	}

	@Override
	public void post(Object owner, double percent) throws InterruptedException
	{
		checkHalted();
		descriptor.progress = percent;
		report();
	}

	@Override
	public void post(Object owner, String message) throws InterruptedException
	{
		checkHalted();
		descriptor.statusText = message;
		report();
	}

	@Override
	public void post(Object owner) throws InterruptedException
	{
		checkHalted();
		report();
	}

	protected void checkHalted() throws InterruptedException
	{
		// isInterrupted leaves the flag set, so every later post throws as well.
		if (isInterrupted())
			throw new InterruptedException();
	}

	/**
	 * Writes the descriptor, as of now, to its file.
	 */
	protected void report()
	{
		descriptor.currentTime = new Date();
		// A failed write is only logged, so a post never fails on a file error.
		try
		{
			descriptor.save(path);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
