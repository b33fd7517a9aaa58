/**
 * The string-table decoder of three screens (LayerStylePanel, PolygonSelectionPanel, SaveOptionsDialog).
 * Their strings stay hidden, as all string tables of the program do: nothing is decoded, each comes back blank.
 */
public class Base64
{
	public static String d(String encoded)
	{
		// The argument is never read; every call gives the empty string.
		return "";
	}
}
