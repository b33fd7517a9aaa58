/*
 * Uses one Recorder type for both Observer and EventBusListener callbacks, saving each call's
 * arguments so the tests can check their count, order and identity. The Notifier test uses its own
 * instance; the bus test reaches the bus through getInstance and the static post and
 * selectSecondary.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A Notifier tells its added observers, and the EventBus its registered listeners, of each event with
 * its source and argument; an observer or listener that was never added hears nothing.
 */
public class EventsTest
{
	/** Records every call it gets. */
	static class Recorder implements Observer, EventBusListener
	{
		/**
		 * Each entry holds one call's arguments in order: two for an observer call, three for a
		 * bus call, with the event type first.
		 */
		final List<Object[]> calls = new ArrayList<Object[]>();

		public void onValueChanged(Object source, Object arg)
		{
			calls.add(new Object[] { source, arg });
		}

		public void onEvent(EventType type, Object source, Object arg)
		{
			calls.add(new Object[] { type, source, arg });
		}
	}

	@Test
	public void notifierReachesAddedObserversOnlyOnceEach()
	{
		Notifier notifier = new Notifier();
		Recorder added = new Recorder(), other = new Recorder();
		notifier.addObserver(added);
		// Adding the same observer twice must still give one call per notification.
		notifier.addObserver(added);
		Object source = new Object();

		notifier.notifyListeners(source, "arg");

		assertEquals(1, added.calls.size());
		assertSame(source, added.calls.get(0)[0]);
		assertEquals("arg", added.calls.get(0)[1]);
		assertTrue(other.calls.isEmpty());
	}

	@Test
	public void busDeliversPostedEventToRegisteredListenersOnly()
	{
		Recorder registered = new Recorder(), other = new Recorder();
		EventBus.getInstance().register(registered);
		Object source = new Object();

		EventBus.post(EventType.HvaComputed, source, "arg");
		// selectSecondary posts a SecondarySelected event with the given value, 7, as its
		// argument.
		EventBus.selectSecondary(source, 7);

		assertEquals(2, registered.calls.size());
		assertEquals(EventType.HvaComputed, registered.calls.get(0)[0]);
		assertSame(source, registered.calls.get(0)[1]);
		assertEquals("arg", registered.calls.get(0)[2]);
		assertEquals(EventType.SecondarySelected, registered.calls.get(1)[0]);
		assertEquals(7, registered.calls.get(1)[2]);
		assertTrue(other.calls.isEmpty());
	}
}
