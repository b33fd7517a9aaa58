/**
 * Plain record of a name, label and unit, each starting empty.
 */
public class ValueUnitEntry
{
	public String name = "";
	public String label = "";
	public String unit = "";
}
