import java.util.ArrayList;

/**
 * Delivers program-wide events to every registered listener.
 */
public class EventBus
{
	private static final EventBus instance = new EventBus();

	private final ArrayList<EventBusListener> listeners = new ArrayList<EventBusListener>();

	public static EventBus getInstance()
	{
		return instance;
	}

	public synchronized void register(EventBusListener listener)
	{
		// Registering the same listener twice is ignored, so it is told of each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void post(EventType type, Object source, Object arg)
	{
		ArrayList<EventBusListener> targets;
		synchronized (instance)
		{
			// Listeners are called on a copy, outside the lock, so one may register during an
			// event without blocking or a concurrent-modification error.
			targets = new ArrayList<EventBusListener>(instance.listeners);
		}
		for (EventBusListener listener : targets)
			listener.onEvent(type, source, arg);
	}

	/**
	 * Tells the listeners that the point with the given index in the primary table was picked.
	 */
	public static void selectPrimary(Object source, int id)
	{
		// The index is boxed into an Integer as the event's argument.
		post(EventType.PrimarySelected, source, id);
	}

	/**
	 * Tells the listeners that the point with the given index in the secondary table was picked.
	 */
	public static void selectSecondary(Object source, int id)
	{
		post(EventType.SecondarySelected, source, id);
	}
}
