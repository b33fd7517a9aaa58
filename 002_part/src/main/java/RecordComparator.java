/*
 * Orders SortRecord objects by their primary and secondary fields. The sortOrder given to the
 * constructor picks the leading field and the direction: 0 and 1 compare primary first, 2 and 3
 * secondary first, and 0 and 2 sort ascending while 1 and 3 sort descending.
 */
import java.util.Comparator;

class RecordComparator implements Comparator
{
	private int sortOrder;
	  
	public RecordComparator(int sortOrder)
	{
		this.sortOrder = sortOrder;  
	}
	
	@Override
	public int compare(Object object1, Object object2) 
	{
		// Objects that are not SortRecord, and any sortOrder outside 0 to 3, compare as equal.
		if ( null != object1 && null != object2 &&
				object1 instanceof SortRecord && object2 instanceof SortRecord)
		{
			SortRecord record1 = (SortRecord) object1; 
			SortRecord record2 = (SortRecord) object2;
						
			if (this.sortOrder == 0) // ascending primary, then secondary
			{
				// Example with sortOrder 0: primaries 3 and 3 with secondaries 5 and 2 pass the
				// first two tests and return 1, so the first record sorts later.
				if (record1.primary > record2.primary) return 1;
				if (record1.primary < record2.primary) return -1;
				if (record1.secondary > record2.secondary) return 1;
				if (record1.secondary < record2.secondary) return -1;								
			}
			else if (this.sortOrder == 1) // descending primary, then secondary
			{
				if (record1.primary > record2.primary) return -1;
				if (record1.primary < record2.primary) return 1;
				if (record1.secondary > record2.secondary) return -1;
				if (record1.secondary < record2.secondary) return 1;								
			}
			else if (this.sortOrder == 2) // ascending secondary, then primary
			{
				if (record1.secondary > record2.secondary) return 1;
				if (record1.secondary < record2.secondary) return -1;
				if (record1.primary > record2.primary) return 1;
				if (record1.primary < record2.primary) return -1;								
			}
			else if (this.sortOrder == 3) // descending secondary, then primary
			{
				if (record1.secondary > record2.secondary) return -1;
				if (record1.secondary < record2.secondary) return 1;
				if (record1.primary > record2.primary) return -1;
				if (record1.primary < record2.primary) return 1;								
			}
			
			if (SortRecord.flag == 0) return 0;
		}

		// When a null is involved, nulls go after non-null objects and two nulls tie.
		if (object1 == null && object2 == null) return 0;
		if (object1 == null && object2 != null) return 1;
		if (object1 != null && object2 == null) return -1;
		
		return 0;
	}
	
	@Override
	public boolean equals(Object object) {return false; }
 
}
