/**
 * The settings of one scatter plot, as SeriesPanel.buildPlotConfig fills them: the table it draws, the
 * columns that give each point's x and y and its label, and whether and how markers are drawn.
 * Its curves' states (CurveState) keep a reference to it.
 */
public class Chart
{
	public DataTable table;
	/**
	 * Columns are kept by name. The fields are public, so the setters are not the only way they
	 * change.
	 */
	public String xColumn;
	public String yColumn;
	public String labelColumn;

	public boolean showMarkers;
	public int markerSize;
	public MarkerShape markerShape;

	public void setTable(DataTable table)
	{
		this.table = table;
	}

	public void setXColumn(String column)
	{
		xColumn = column;
	}

	public void setYColumn(String column)
	{
		yColumn = column;
	}

	public void setLabelColumn(String column)
	{
		labelColumn = column;
	}
}
