/**
 * Assembles a chart view with two layer entries: the series data at order 0, and an enabled,
 * visible label layer at order 9999. Both entries are added to the view's entry list in that
 * sequence. The shared AppContext counter is incremented only when ProfilePanel.branchFlag is set.
 */
public class SeriesConfig {
	public ChartView panel;
	public String title;
	public SeriesData dataSource;
	public LayerEntry primarySeries;
	public LabelLayer labelSeries;
	final ComparePanel owner;

	public SeriesConfig(final ComparePanel owner, final ColorMap map, final HoverTarget hover) {
		super();
		final boolean volatileFlag = ProfilePanel.branchFlag;
		this.owner = owner;
		this.title = "";
		this.dataSource = new SeriesData();
		this.primarySeries = new LayerEntry();
		this.labelSeries = new LabelLayer();
		this.panel = new ChartView(hover, map);
		this.primarySeries.element = this.dataSource;
		this.primarySeries.order = 0;
		this.panel.getEntries().add(this.primarySeries);
		this.labelSeries.enabled = true;
		this.labelSeries.visible = true;
		final LayerEntry item = new LayerEntry();
		item.element = this.labelSeries;
		item.order = 9999;
		this.panel.getEntries().add(item);
		if (volatileFlag) {
			AppContext.counter++;
		}
	}
}
