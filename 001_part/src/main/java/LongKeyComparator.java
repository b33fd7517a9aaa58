/*
 * Orders records in ascending order by a long in a primary column and breaks ties with a secondary
 * column.
 */
import java.util.Comparator;

public class LongKeyComparator implements Comparator<Record> {
    public LongKeyComparator(){
        
    }
    
    /**
     * Both indexes default to 0, so unless they are set, the tie-break repeats the primary
     * comparison.
     */
    public int primaryColumn=0;
    public int secondaryColumn=0;
    
    @Override
    public int compare(Record a, Record b) {
        try {
            long i=a.values().getLong(primaryColumn);
            long j=b.values().getLong(primaryColumn);
            
            if(i>j)
                return 1;
            if(i<j)
                return -1;   
                        
            
            // Reached only on a primary tie: primaries 5 and 5 with secondaries 2 and 9 return -1.
            i=a.values().getLong(secondaryColumn);
            j = b.values().getLong(secondaryColumn);
            
            if(i > j)
                return 1;
            else if(i < j)
                return -1;
            return 0;
            
        } catch (Exception ex) {
            
            // A failed read is logged and the pair counts as equal.
            ErrorLog.log(ex);
        }
        
        return 0;
    }
    
}
