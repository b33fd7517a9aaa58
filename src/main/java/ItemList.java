import java.util.ArrayList;

/**
 * A titled list of items (groups of records, such as the shots or the bins of a dataset), in the order a list
 * panel shows them.
 */
public class ItemList
{
	/** The heading shown above the list. */
	public String title = "";

	public final ArrayList<Item3> items = new ArrayList<Item3>();

	/** The name under which the item at this place is listed. */
	public String getItemName(int index)
	{
		return items.get(index).name;
	}
}
