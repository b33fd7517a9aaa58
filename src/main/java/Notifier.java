import java.util.ArrayList;

/**
 * Holds observers and tells each of them of a change.
 */
public class Notifier
{
	protected final ArrayList<Observer> observers = new ArrayList<Observer>();

	public void addObserver(Observer observer)
	{
		// Added once; adding the same observer again does nothing.
		if (!observers.contains(observer))
			observers.add(observer);
	}

	public void notifyListeners(Object source, Object arg)
	{
		// Goes through a copy, so an observer may add observers while being told.
		for (Observer observer : new ArrayList<Observer>(observers))
			observer.onValueChanged(source, arg);
	}
}
