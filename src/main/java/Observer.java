/**
 * Is told of a change by the Notifier it is attached to.
 */
public interface Observer
{
	/**
	 * Called for each change the Notifier it is attached to tells of.
	 */
	void onValueChanged(Object source, Object arg);
}
