/*
 * Orders records in ascending order by an int in a primary column and breaks ties with a secondary
 * column.
 */
import java.util.Comparator;

public class IntKeyComparator implements Comparator<Record> {
    public IntKeyComparator(){
        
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
            int i=a.values().getInt(primaryColumn);
            int j=b.values().getInt(primaryColumn);
            
            if(i>j)
                return 1;
            if(i<j)
                return -1;   
                        
            // Reached only on a primary tie: primaries 4 and 4 with secondaries 9 and 2 return 1.
            i=a.values().getInt(secondaryColumn);
            j = b.values().getInt(secondaryColumn);
            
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
