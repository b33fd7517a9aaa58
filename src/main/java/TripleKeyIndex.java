import java.util.HashMap;
import java.util.Objects;

/**
 * Finds the value put under a key of three ints.
 */
public class TripleKeyIndex<T>
{
	private final HashMap<Key, T> entries = new HashMap<Key, T>();

	private static final class Key
	{
		final int a, b, c;

		Key(int a, int b, int c)
		{
			this.a = a;
			this.b = b;
			this.c = c;
		}

		@Override
		public boolean equals(Object o)
		{
			// Equal only when all three ints match in order, so (1, 2, 3) and (3, 2, 1) are
			// different keys.
			return o instanceof Key && ((Key) o).a == a && ((Key) o).b == b && ((Key) o).c == c;
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(a, b, c);
		}
	}

	public void put(T value, int a, int b, int c)
	{
		// A later put under the same three ints replaces the earlier value.
		entries.put(new Key(a, b, c), value);
	}

	public boolean contains(int a, int b, int c)
	{
		return entries.containsKey(new Key(a, b, c));
	}

	/** The value put under the keys; keys never put are an error. */
	public T get(int a, int b, int c) throws Exception
	{
		Key key = new Key(a, b, c);
		// Tested with containsKey rather than a null result, so a null value that was put is
		// returned, not an error.
		if (!entries.containsKey(key))
			throw new Exception("no entry for keys " + a + ", " + b + ", " + c);
		return entries.get(key);
	}
}
