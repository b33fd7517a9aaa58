/**
 * Base of a parameter series group (ParamSeriesGroup): the number of plots it lays out, how it lays them out
 * (layoutMode), the place (row and column) its plot is put at, the two titles of the plot at each place, whether
 * it is active and whether it holds changes, and the program context it is bound to.
 */
public class BufferState
{
	public int layoutMode;
	public boolean active;
	public boolean modified;

	/**
	 * Fixed when made; a placement or titles set later do not change it.
	 */
	protected final int plots;
	protected int row;
	protected int column;
	protected final Cache<String[]> titles = new Cache<String[]>();
	protected AppContext context;

	public BufferState(int plots)
	{
		this.plots = plots;
	}

	public void setPlacement(int row, int column)
	{
		this.row = row;
		this.column = column;
	}

	public void setTitles(int row, int column, String first, String second)
	{
		// Titles are kept per place, so a second call for the same row and column replaces both
		// titles.
		titles.put(new String[] { first, second }, row, column);
	}

	public void bind(AppContext context)
	{
		this.context = context;
	}
}
