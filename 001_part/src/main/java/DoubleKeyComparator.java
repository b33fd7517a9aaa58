/*
 * Orders records in ascending order by the double stored in one column of their values.
 */
import java.util.Comparator;

public class DoubleKeyComparator implements Comparator<Record> {
    public DoubleKeyComparator()
    {
        
    }
    /**
     * Index of the column to compare; set it before sorting.
     */
    public int column=0;
    
    @Override
    public int compare(Record t,Record t1) {
        
        try {
            double a=t.values().getDouble(column);
            double b=t1.values().getDouble(column);
            if(a>b)
                return 1;
            else if(a < b)
                return -1;
            return 0;
                    
        } catch (Exception ex) {
            // A failed read is logged and the pair counts as equal, as NaN values also do.
            ErrorLog.log(ex);
        }
        return 0;
        
    }
  
}
