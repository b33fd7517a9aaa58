/**
 * Pairs a name with a long timestamp set by the constructor.
 */
public class NamedTimestamp 
{
	public String name = ""; 
	public long timestamp = 0; 
	
	public NamedTimestamp(String name, long stamp)
	{
		this.name = name; 
		this.timestamp = stamp; 
	}
}
