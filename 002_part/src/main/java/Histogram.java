public class Histogram
{
	// The current range and bin count
	public double min;
	public double max;
	public int[] bins;
	public int peak;
	final HistogramOwner owner;
	
	protected Histogram(HistogramOwner owner)
	{
		this.owner = owner;
		
		min = -100;
		max = 100;
		bins = new int[201];
		peak = 0;
	}
	
	// Resets the histogram
	public void reset(double min, double max, int count)
	{
		try
		{
			// Track any count change
			if (count != bins.length)
				bins = new int[Math.min(Math.max(count, 30), 500)];
			// Safe store variables
			this.min = min;
			this.max = Math.max(max, this.min + 0.001);
			// Blank all bins
			for (int i = 0; i < bins.length; i++)
				bins[i] = 0;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// Adds a value
	public void add(double value)
	{
		try
		{
			// Update our histogram. If the value is out-of-range, ignore it
			if (value < min || value > max)
				return;
			int bin = Math.max(0, (int)(bins.length * (value - min) / (max - min)));
			bin = Math.min(bin, bins.length - 1);
			bins[bin]++;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// Updates the peak value
	public void findPeak()
	{
		try
		{
			peak = 0;
			for (int i = 0; i < bins.length; i++)
				peak = Math.max(peak, bins[i]);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
