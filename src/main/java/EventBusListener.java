/**
 * Is told of the program-wide events that the EventBus delivers.
 */
public interface EventBusListener
{
	/**
	 * Called on the posting thread, outside the bus's lock; arg's meaning depends on type.
	 */
	void onEvent(EventType type, Object source, Object arg);
}
