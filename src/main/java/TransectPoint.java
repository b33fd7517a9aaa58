import java.util.ArrayList;

/**
 * A point of a transect (Transect): its place, its number along the line and the file that holds the records
 * collected around it (recordCount of them; -9999 until the file's header is read). slots holds the records
 * collected but not yet written to the file.
 */
public class TransectPoint
{
	public int index;
	public int recordCount;
	public double x;
	public double y;
	public String path;
	/**
	 * Final, so the list is cleared and refilled, never replaced; code that holds it keeps seeing
	 * the same list.
	 */
	public final ArrayList<Slot> slots = new ArrayList<Slot>();
}
