import java.util.ArrayList;

/**
 * Delivers program-wide events to every registered listener.
 */
public class EventBus
{
	private static final EventBus instance = new EventBus();

	private final ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();

	public static EventBus getInstance()
	{
		return instance;
	}

	public synchronized void register(ChangeListener2 listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void post(EventType type, Object source, Object arg)
	{
		ArrayList<ChangeListener2> targets;
		synchronized (instance)
		{
			targets = new ArrayList<ChangeListener2>(instance.listeners);
		}
		for (ChangeListener2 listener : targets)
			listener.onEvent(type, source, arg);
	}

	/**
	 * Tells the listeners that the point with the given index in the primary table was picked.
	 */
	public static void selectPrimary(Object source, int id)
	{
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
