/**
 * Holds a minimum and a maximum value for its owner. 
 */
public class Bounds 
{
	public double minimum = 0.0; 
	public double maximum = 0.0;
	final RangeTracker owner; 
	
	public Bounds(RangeTracker owner)
	{
		this.owner = owner; 
	}
}
