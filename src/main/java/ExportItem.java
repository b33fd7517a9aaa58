/**
 * A column picked in an ExportDialog for export: its name, its index in the table it comes from, and its
 * description there.
 */
public class ExportItem
{
	public String name;
	public int column;
	public String description;

	/** An item of the dialog's lists; the dialog fills in its fields. */
	public ExportItem(ExportDialog dialog)
	{
	}
}
