import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Keeps items by one int key or by a pair of int keys, in key order (first key, then second).
 * A single key k is the pair (k, 0).
 */
public class Cache<T>
{
	private final TreeMap<Long, T> items = new TreeMap<Long, T>();

	/**
	 * One long per pair, ordered as the pairs are: the first key in the high half, the second key with its
	 * sign bit flipped (so that negative keys come first) in the low half.
	 */
	private static long keyOf(int first, int second)
	{
		// The mask stops the int from sign-extending into the first key's half. For example, (1,
		// -1) gives 0x17FFFFFFF and (1, 0) gives 0x180000000, so -1 sorts first. A negative first
		// key makes the long negative, which signed order puts first.
		return ((long) first << 32) | ((second ^ 0x80000000) & 0xFFFFFFFFL);
	}

	public void put(T item, int key)
	{
		// put(item, k) and put(item, k, 0) share one slot.
		put(item, key, 0);
	}

	public void put(T item, int first, int second)
	{
		items.put(keyOf(first, second), item);
	}

	/**
	 * The item put under the key, or null.
	 */
	public T get(int key)
	{
		return get(key, 0);
	}

	public T get(int first, int second)
	{
		return items.get(keyOf(first, second));
	}

	public boolean contains(int key)
	{
		return contains(key, 0);
	}

	public boolean contains(int first, int second)
	{
		return items.containsKey(keyOf(first, second));
	}

	public void clear()
	{
		items.clear();
	}

	/**
	 * The items in key order.
	 */
	public ArrayList<T> toList()
	{
		return new ArrayList<T>(items.values());
	}

	public int getCount()
	{
		return items.size();
	}
}
