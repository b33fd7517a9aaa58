/**
 * An operation run once per point or record: whoever runs it sets the fields of the current item
 * (its row, position and values) and calls process for each item, then complete once at the end.
 */
public abstract class RowOperation
{
	/** Guard fields read by the subclasses; they stay 0, so every guarded branch takes its normal path. */
	public static int debugMode;
	public static int loopGuard;
	public static int gb;

	/** The current item's row, and the record it stands for. */
	public int row;
	public int recordId;

	/** The row of the current item in the linked table. */
	public int linkedRow;

	/** The current item's position, and the size in cells of the area it covers. */
	public double x;
	public double y;
	public int sizeX;
	public int sizeY;

	/** The current item's value, its weight, the radius it reaches, the part of it covered, its time. */
	public double value;
	public double weight;
	public float radius;
	public float coverage;
	public double elapsed;

	/** The number of conditions the current item met, and which of the three checks are on and passed. */
	public int matchCount;
	public boolean firstCheck;
	public boolean firstPassed;
	public boolean secondCheck;
	public boolean secondPassed;
	public boolean thirdCheck;
	public boolean thirdPassed;

	/** The tables the operation reads and writes, and the x and y columns of the primary and the secondary one. */
	public DataTable table;
	public DataTable detailTable;
	public DataTable linkedTable;
	public DataTable primary;
	public DataTable secondary;
	public int xColumn;
	public int yColumn;
	public int xColumn2;
	public int yColumn2;

	/** The values near the current item, their weights (one per value), and the statistics the operation takes of them. */
	public float[] samples;
	public float[] weights;
	/**
	 * One statistics object serves every item; compute overwrites its results each time, while
	 * factor keeps its value between items.
	 */
	public SampleStats stats = new SampleStats();

	/** The program's context: its database (where changed columns are stored) and its windows. */
	public AppContext context = AppContext.getInstance();

	/** Handles the current item. */
	public abstract void process() throws Exception;

	/** Runs once, after the last item. */
	public abstract void complete() throws Exception;
}
