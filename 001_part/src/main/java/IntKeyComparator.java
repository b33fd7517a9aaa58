import java.util.Comparator;

public class IntKeyComparator implements Comparator<Row> {
    public IntKeyComparator(){
        
    }
    
    public int primaryColumn=0;
    public int secondaryColumn=0;
    
    @Override
    public int compare(Row a, Row b) {
        try {
            int i=a.data().getInt(primaryColumn);
            int j=b.data().getInt(primaryColumn);
            
            if(i>j)
                return 1;
            if(i<j)
                return -1;   
                        
            i=a.data().getInt(secondaryColumn);
            j = b.data().getInt(secondaryColumn);
            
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
