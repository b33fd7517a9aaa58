/**
 * One item of an ItemList: a group of records that share a key and a value. Its id holds both (ItemMatcher reads it).
 */
public class RecordGroupItem
{
	public final long id;
	public final String name;

	/** The records of the group, where the list made it from a dataset (ItemList.useColumns). */
	public Dataset dataset;

	public RecordGroupItem(int key, int value, String name)
	{
		// Key and value are packed into the id once; both are fixed for the item's life.
		this.id = ItemMatcher.idOf(key, value);
		this.name = name;
	}
}
