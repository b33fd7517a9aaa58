/**
 * Passes the edits a tool (DebugFlags) makes to a project's table on to the records it works on: the records
 * of the tool's dataset that stand for the edited row (by their key) take the new value in the dataset's column
 * of the same group and name, so that what the tool shows agrees with the table.
 */
public class RecordEditor
{
	final DebugFlags owner;

	public RecordEditor(DebugFlags owner)
	{
		this.owner = owner;
	}

	/**
	 * Sets the value of the column (group, column) of each record of the tool's dataset whose key is the key;
	 * nothing when the dataset lacks the column.
	 */
	public void postEdit(String group, String column, int key, double value)
	{
		// Read on each call, so edits go to the tool's current dataset.
		Dataset dataset = owner.dataset;
		// hasColumn comes first, so indexOf is only asked for a column that exists.
		if (dataset == null || !dataset.getSchema().hasColumn(group, column))
			return;
		int index = dataset.getSchema().indexOf(group, column);
		// Every record with the key is set, not just the first.
		for (int i = 0; i < dataset.size(); i++)
		{
			Record record = dataset.getRecord(i);
			if (record.key == key)
				record.values().set(index, value);
		}
	}
}
