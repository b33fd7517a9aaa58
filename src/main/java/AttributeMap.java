import java.util.HashMap;

/**
 * The display attributes of a curve (CurveNode), by name.
 */
public class AttributeMap extends HashMap<String, Object>
{
	/**
	 * Serialization version of the map; kept at 1 while its form stays compatible.
	 */
	private static final long serialVersionUID = 1L;
}
