import java.util.ArrayList;

/**
 * Holds a list of entries that belong to one segment series. 
 */
public class EntryGroup
{
	public int firstIndex = -9999;
	public int secondIndex = -9999;
	public int thirdIndex = -9999; 
	
	public double valueOne = 0.0; 
	public double valueTwo = 0.0;
	public double valueThree = 0.0;
	public double valueFour = 0.0;
	public double valueFive = 0.0;
	public double valueSix = 0.0;

	
	public ArrayList<GroupEntry> entries = new ArrayList<GroupEntry>();
	final SegmentSeries owner; 
	
	public EntryGroup(SegmentSeries owner)
	{
		boolean fastMode = Options.flag; 
		this.owner = owner; 
		if (fastMode) AppContext.counter++; 
	}

	/**
	 * Adds a new entry when all indices are non-negative and the entry 
	 * reports itself valid. 
	 * 
	 * @return True if the entry was added
	 */
	public boolean addEntry ( int tagOne, int tagTwo, 
			int fromIndex, int toIndex)
	{
		if (tagOne < 0) return false; 
		if (tagTwo < 0) return false; 
		if (fromIndex < 0) return false; 
		if (toIndex < 0) return false; 

		GroupEntry entry = new GroupEntry(this.owner, tagOne, tagTwo, fromIndex, toIndex); 
		
		if (true == entry.valid)
		{
			this.entries.add(entry); 
			return true; 
		}
		
		return false; 
	}	
}
