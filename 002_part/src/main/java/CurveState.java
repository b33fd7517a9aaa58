/**
 * Per-curve state owned by a chart: visibility and selection flags starting false, plus index,
 * count, scale and start point.
 */
public class CurveState {
    
    public boolean visible;
    public boolean selected;
    
    public int index;
    public int count;
    public double scale;
    public double startX;
    public double startY;
    
    final Chart owner;
       

    protected CurveState(Chart chart) {
        owner = chart;
        visible = false;
        selected = false;
        
    }

}
