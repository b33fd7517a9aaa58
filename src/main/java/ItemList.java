import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * A titled list of items (groups of records, such as the shots or the bins of a dataset), in the order a list
 * panel shows them.
 */
public class ItemList
{
	/** The heading shown above the list. */
	public String title = "";

	public final ArrayList<RecordGroupItem> items = new ArrayList<RecordGroupItem>();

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
		// The old items and title go even when there is no dataset.
		items.clear();
		title = column;
		if (dataset == null)
			return;
		// Below 0 when the schema lacks the column, which puts every record in group 0.
		int index = dataset.getSchema().indexOf(table, column);
		// TreeMap keeps the values ascending, which gives the items their order.
		TreeMap<Integer, ArrayList<Record>> groups = new TreeMap<Integer, ArrayList<Record>>();
		for (int i = 0; i < dataset.size(); i++)
		{
			Record record = dataset.getRecord(i);
			int value = index < 0 ? 0 : record.values().getInt(index);
			groups.computeIfAbsent(value, v -> new ArrayList<Record>()).add(record);
		}
		for (Integer value : groups.keySet())
		{
			// The key is the item's place, so keys run 0, 1, 2 in list order.
			RecordGroupItem item = new RecordGroupItem(items.size(), value, Integer.toString(value));
			item.dataset = dataset.subset(groups.get(value));
			items.add(item);
		}
	}

	/** Makes the items the dataset's shots: the groups of its records of one ffid (useColumns). */
	public void useShots()
	{
		useColumns(ProjectConfig.GROUP, ProjectConfig.FFID);
	}

	/**
	 * Makes the items the records' bins: the bins of the open project's bin grid that hold the records' midpoints
	 * (halfway between source and receiver, by their header fields), along the grid's first axis, from the least to
	 * the greatest in count groups of equal width. Each item's value and name is its first bin; empty groups are left
	 * out. Records without the header fields are in bin 0.
	 */
	public void useBins(int count) throws Exception
	{
		items.clear();
		title = DataManager.BIN_X;
		// An empty dataset also stops min() and max() below from running on no bins.
		if (dataset == null || dataset.size() == 0)
			return;
		Canvas grid = AppContext.getInstance().getCanvas();
		ColumnMap schema = dataset.getSchema();
		String[] names = { ProjectConfig.SOURCE_X, ProjectConfig.SOURCE_Y, ProjectConfig.RECEIVER_X, ProjectConfig.RECEIVER_Y };
		int[] fields = new int[names.length];
		for (int i = 0; i < names.length; i++)
			fields[i] = schema.indexOf(ProjectConfig.GROUP, names[i]);
		int scalarField = schema.indexOf(ProjectConfig.GROUP, ProjectConfig.COORDINATE_SCALAR);
		float factor = AppContext.getInstance().getDataManager().scale;
		int[] bins = new int[dataset.size()];
		for (int r = 0; r < bins.length; r++)
		{
			Column values = dataset.getRecord(r).values();
			// Without all four fields the record stays in bin 0, the array's default.
			if (fields[0] < 0 || fields[1] < 0 || fields[2] < 0 || fields[3] < 0)
				continue;
			// The data manager's scale, times the record's coordinate scalar when the schema has
			// one.
			double scale = factor * (scalarField < 0 ? 1 : ProjectConfig.scalar(values.getDouble(scalarField)));
			grid.project(scale * (values.getDouble(fields[0]) + values.getDouble(fields[2])) / 2,
				scale * (values.getDouble(fields[1]) + values.getDouble(fields[3])) / 2);
			// project leaves the bin along the grid's first axis in projectedX.
			bins[r] = grid.projectedX;
		}
		int least = Arrays.stream(bins).min().getAsInt();
		// Width is at least one bin. Bins 10 to 29 with count 4 give (29 - 10 + 1) / 4 = 5.
		double width = Math.max(1, (Arrays.stream(bins).max().getAsInt() - least + 1) / (double) Math.max(1, count));
		TreeMap<Integer, ArrayList<Record>> groups = new TreeMap<Integer, ArrayList<Record>>();
		for (int r = 0; r < bins.length; r++)
		{
			// Snaps to the first bin of the record's group. Least 10, width 5, bin 17: (int) (7 /
			// 5) = 1, 1 * 5 = 5, so 15. Width 2.5, bin 14: (int) 1.6 = 1, ceil(2.5) = 3, so 13.
			int first = least + (int) Math.ceil((int) ((bins[r] - least) / width) * width);
			groups.computeIfAbsent(first, v -> new ArrayList<Record>()).add(dataset.getRecord(r));
		}
		for (Integer first : groups.keySet())
		{
			RecordGroupItem item = new RecordGroupItem(items.size(), first, Integer.toString(first));
			item.dataset = dataset.subset(groups.get(first));
			items.add(item);
		}
	}
}
