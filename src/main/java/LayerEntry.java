/**
 * A layer of a ChartView: what draws it (element) and its place in the drawing order (order: lower first).
 */
public class LayerEntry
{
	public TableAccess element;
	/**
	 * Entries with a lower order are drawn first, so higher ones lie on top.
	 */
	public int order;
}
