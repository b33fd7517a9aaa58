/**
 * Holds a title, subtitle and note for an owner, each starting as an empty string.
 */
public class ResultRow {
	final WidgetContainer owner;
	public String title;
	public String subtitle;
	public String note;

	protected ResultRow(WidgetContainer owner) {
		this.owner = owner;
		title = "";
		subtitle = "";
		note = "";
	}
}
