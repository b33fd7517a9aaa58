import java.util.ArrayList;

/**
 * A shot or a receiver of the project's geometry, as the geometry caches (DataManager.getPrimaryCache and
 * getSecondaryCache) hold it: its key (ffid or channel), its position (first, second, third: x, y, z) and its records.
 */
public class GeometryGroup
{
	public int id;
	public double first;
	public double second;
	public double third;
	/**
	 * Each group gets its own list, empty at first.
	 */
	public ArrayList<GeometryItem> items = new ArrayList<GeometryItem>();

	public GeometryGroup(int id, double x, double y, double z)
	{
		this.id = id;
		first = x;
		second = y;
		third = z;
	}
}
