import javax.swing.JLabel;

/**
 * The panel of one filter of a list of filters (RangeFilterPanel). The filter keeps its settings in the list's
 * store (prefs) under the keys it is given; among them the column of the records it looks at: the column's table
 * under headerKey and its name under nameKey. The panel's border shows the caption (under captionKey) and its first
 * row the description (under descriptionKey); a subclass adds its rows from nextRow on and calls fireChanged when
 * the user changed the filter, which tells the parent.
 */
public class FilterBase extends FormLayout
{
	/** The filter's id and its place in its list. */
	public final String id;
	public final int index;

	protected final Metadata prefs;
	protected final Observer parent;
	protected final String headerKey;
	protected final String nameKey;

	/** The first row of the panel that is free for the subclass's rows. */
	protected int nextRow;

	public FilterBase(String id, int index, Metadata metadata, Observer parent, String captionKey, String filterNameKey,
		String columnNameKey, String descriptionKey)
	{
		// The caption is read once; a later change in prefs does not update the border.
		super(3, metadata.get(captionKey, ""));
		this.id = id;
		this.index = index;
		this.prefs = metadata;
		this.parent = parent;
		this.nameKey = filterNameKey;
		this.headerKey = columnNameKey;
		// Row 0 holds the description, so a subclass starts adding at nextRow 1.
		addRow(nextRow++, new JLabel(metadata.get(descriptionKey, "")));
	}

	/** Tells the parent (if any) that the filter changed. */
	protected void fireChanged(Object source, Object arg)
	{
		// A filter without a parent tells no one of its changes.
		if (parent != null)
			parent.onValueChanged(source, arg);
	}
}
