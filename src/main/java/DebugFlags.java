import javax.swing.JTextField;

/**
 * Base of the tools that shift the values of the primary and of the secondary table by an offset they compute
 * (ShadowOffsetCalc). Its id marks the state records it saves (StateRecord), which hold valueCount values each.
 */
public abstract class DebugFlags
{
	// Guard fields read by other classes; they stay false so every guarded branch takes its normal path.
	public static boolean active;
	public static boolean enabled;
	public static boolean singlePass;
	public static boolean traceEnabled;

	/** The marker written before each state record of this tool. */
	public int id;

	/** The number of values in each state record. */
	public int valueCount;

	/** The share (percent) of the computed offset that is applied. */
	protected final JTextField percentField = new JTextField();

	/** The records the tool computes its offsets from; whoever shows the tool gives it them. */
	public Dataset dataset = new Dataset();

	/** Passes the tool's edits of the tables on to its records. */
	protected final RecordEditor editor = new RecordEditor(this);

	/**
	 * The same editor for the tool's whole life; it is made with the tool.
	 */
	public RecordEditor getEditor()
	{
		return editor;
	}

	/**
	 * Field initializers run before this body, so the editor is built while id is still 0.
	 * valueCount stays 0 until a subclass sets it.
	 */
	protected DebugFlags(int id)
	{
		this.id = id;
	}

	/** Applies the offset to the primary table. */
	public abstract void applyPrimaryOffset();

	/** Applies the offset to the secondary table. */
	public abstract void applySecondaryOffset();
}
