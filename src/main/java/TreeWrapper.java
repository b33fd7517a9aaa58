/**
 * A node of the project tree that stands for a curve of a layer (CurveNode) of a document (AccountStore).
 */
public class TreeWrapper
{
	/**
	 * Both are final: a wrapper stands for one curve of one store for as long as it exists.
	 */
	protected final CurveNode curve;
	protected final AccountStore store;

	public TreeWrapper(CurveNode curve, AccountStore store)
	{
		this.curve = curve;
		this.store = store;
	}

	public CurveNode getCurve()
	{
		return curve;
	}

	/** The tree shows the curve's type. */
	@Override
	public String toString()
	{
		return curve.toString();
	}
}
