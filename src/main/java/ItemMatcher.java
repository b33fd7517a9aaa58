/**
 * Reads the id of an item (RecordGroupItem): its key in the upper 32 bits, its value in the lower 32 bits.
 */
public class ItemMatcher
{
	/** The id of an item with this key and value. */
	public static long idOf(int key, int value)
	{
		// The mask keeps a negative value's sign bits off the key; key 1, value -1 gives
		// 0x1FFFFFFFF.
		return ((long) key << 32) | (value & 0xFFFFFFFFL);
	}

	/** True if the item with this id has the key. */
	public static boolean matchesKey(long id, int key)
	{
		// The unsigned shift and the int cast give negative keys back unchanged.
		return (int) (id >>> 32) == key;
	}

	/** True if the item with this id has the value. */
	public static boolean matchesValue(long id, int value)
	{
		return (int) id == value;
	}
}
