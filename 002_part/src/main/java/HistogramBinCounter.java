/**
 * Adds one to a grid cell for each processed row whose value lies in [rangeStart, rangeEnd) and,
 * when requireFull is set, whose coverage is at least 1. The cell is found by locating the row's x
 * and y in the grid, and positions outside the grid's bin counts are dropped. Exceptions are
 * logged, not thrown.
 */
public class HistogramBinCounter extends RowOperation {

	protected double rangeStart;
	protected double rangeEnd;
	protected AppFlags grid;
	protected boolean requireFull;
	
	final Histogram owner;

	/**
	 * one and only constructor, all fields are required at
	 * time of object creation
	 * @param histogram 
	 */
	public HistogramBinCounter(
			Histogram histogram,
			double rangeStart,
			double rangeEnd,
			boolean requireFull,
			AppFlags grid) {
		owner = histogram;
		try {
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
			this.grid = grid;
			this.requireFull = requireFull;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void process() throws Exception {
		try {
			// With a range of 0 to 10, a value of 0 is counted and a value of 10 is rejected.
			if (this.value < rangeStart)
				return;

			if (this.value >= rangeEnd)
				return;

			if (requireFull) {
				if (this.coverage < 1.0f)
					return;
			}

			grid.locate(this.x, this.y);
			float[][] subGrid = grid.getValues();
			
			// binX and binY are read after locate, so locate must run first.
			int i = grid.binX;
			int j = grid.binY;

			if (i < 0)
				return;

			if (i >= grid.getBinCountX())
				return;

			if (j < 0)
				return;

			if (j >= grid.getBinCountY())
				return;

			subGrid[i][j] += 1.0f;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void complete() throws Exception {
	}
};
