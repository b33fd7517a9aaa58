public class Entry2
{
	public String name = "";
	public String label = "";
	public String unit = "";
}
