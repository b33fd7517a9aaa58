import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A titled list of items (groups of records, such as the shots or the bins of a dataset), in the order a list
 * panel shows them.
 */
public class ItemList
{
	/** The heading shown above the list. */
	public String title = "";

	public final ArrayList<Item3> items = new ArrayList<Item3>();

	/** The dataset whose records the items group. */
	protected Dataset dataset;

	/** The name under which the item at this place is listed. */
	public String getItemName(int index)
	{
		return items.get(index).name;
	}

	public void setDataset(Dataset dataset)
	{
		this.dataset = dataset;
	}

	/**
	 * Makes the items the groups of the dataset's records that share the value of the column (of the table), in
	 * ascending order of the value: each item's key is its place, its value the column's value (a whole number),
	 * its name that value, its dataset the group's records (Dataset.subset). A dataset without the column is one
	 * group, of value 0. The column's name is the title.
	 */
	public void useColumns(String table, String column)
	{
		items.clear();
		title = column;
		if (dataset == null)
			return;
		int index = dataset.getSchema().indexOf(table, column);
		TreeMap<Integer, ArrayList<Record>> groups = new TreeMap<Integer, ArrayList<Record>>();
		for (int i = 0; i < dataset.size(); i++)
		{
			Record record = dataset.getRecord(i);
			int value = index < 0 ? 0 : record.values().getInt(index);
			groups.computeIfAbsent(value, v -> new ArrayList<Record>()).add(record);
		}
		for (Integer value : groups.keySet())
		{
			Item3 item = new Item3(items.size(), value, Integer.toString(value));
			item.dataset = dataset.subset(groups.get(value));
			items.add(item);
		}
	}
}
