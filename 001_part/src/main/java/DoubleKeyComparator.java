import java.util.Comparator;

public class DoubleKeyComparator implements Comparator<Row> {
    public DoubleKeyComparator()
    {
        
    }
    public int column=0;
    
    @Override
    public int compare(Row t,Row t1) {
        
        try {
            double a=t.data().getDouble(column);
            double b=t1.data().getDouble(column);
            if(a>b)
                return 1;
            else if(a < b)
                return -1;
            return 0;
                    
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return 0;
        
    }
  
}
