/**
 * The engine of a background task: AppRegistry makes one from its class name and a Listing runs it on the task's
 * parameters. The engine reports through the Poster as it goes (how far it is, what it does); a post throws
 * InterruptedException once the task has been halted, and the engine then stops.
 */
public interface Kind
{
	/**
	 * An engine lets a post's InterruptedException pass out, so that a halted task stops.
	 */
	void run(Metadata params, Poster poster) throws Exception;
}
