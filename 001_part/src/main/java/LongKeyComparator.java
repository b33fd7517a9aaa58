import java.util.Comparator;

public class LongKeyComparator implements Comparator<Row> {
    public LongKeyComparator(){
        
    }
    
    public int primaryColumn=0;
    public int secondaryColumn=0;
    
    @Override
    public int compare(Row a, Row b) {
        try {
            long i=a.data().getLong(primaryColumn);
            long j=b.data().getLong(primaryColumn);
            
            if(i>j)
                return 1;
            if(i<j)
                return -1;   
                        
            
            i=a.data().getLong(secondaryColumn);
            j = b.data().getLong(secondaryColumn);
            
            if(i > j)
                return 1;
            else if(i < j)
                return -1;
            return 0;
            
        } catch (Exception ex) {
            
            ErrorLog.log(ex);
        }
        
        return 0;
    }
    
}
