import java.util.ArrayList;
import java.util.EnumMap;

/**
 * A layer of the near-surface model (AccountStore): its number (0 the top layer), its name and its curves, each
 * a column of the project's shot and receiver tables. Every layer but the last, the half-space below the model,
 * has a base, so only those have an Elevation curve.
 */
public class NearSurfaceLayer
{
	protected final AccountStore store;
	protected final int id;
	protected final String name;
	protected final boolean hasBase;
	protected final EnumMap<CurveType, CurveNode> curves = new EnumMap<CurveType, CurveNode>(CurveType.class);

	public NearSurfaceLayer(AccountStore store, int id, String name, boolean hasBase)
	{
		this.store = store;
		this.id = id;
		this.name = name;
		this.hasBase = hasBase;
	}

	/** The layer's number in its model, 0 the top layer. */
	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/** The curves the layer has: its velocity, and the elevation of its base if it has one. */
	public ArrayList<CurveType> getCurveTypes()
	{
		ArrayList<CurveType> types = new ArrayList<CurveType>();
		// Elevation comes before Velocity; the last layer has Velocity alone.
		if (hasBase)
			types.add(CurveType.Elevation);
		types.add(CurveType.Velocity);
		return types;
	}

	/** The layer's curve of the type, read from the tables on first use; null for a curve the layer has not. */
	public synchronized CurveNode getCurve(CurveType type)
	{
		// Checked first, so no layer without a base ever caches an Elevation curve.
		if (!getCurveTypes().contains(type))
			return null;
		CurveNode curve = curves.get(type);
		if (curve == null)
		{
			curve = new CurveNode(type, store, this, id);
			curves.put(type, curve);
		}
		return curve;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
