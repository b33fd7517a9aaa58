// This class is a series of timestamps
public class TimestampSeries
{
	
	public double rangeStart;
	public double rangeEnd;
	public int size;
	public Selection timestamps;
	
	public TimestampSeries(Plot owner, double rangeStart, double rangeEnd)
	{
		this.owner = owner;
		
		// Blank stats
		size = 0;
		timestamps = new Selection();
		
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}
	
	// Adds a timestamp
	public void addTimestamp(long ts)
	{
		try
		{
			timestamps.set(size, ts);
			size++;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	final Plot owner;
}
