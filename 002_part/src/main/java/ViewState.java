/**
 * Holds the index, count, per-axis scale and origin of a view tied to a Model; the constructor
 * keeps the final parent reference and sets every numeric field to zero.
 */
public class ViewState {
   
    //region Fields

    final Model parent;
    public int index;
    public int count;
    public double scaleX;
    public double scaleY;
    public double originX;
    public double originY;

    public static boolean debugEnabled;
    
    //endregion

    //region Construction

    public ViewState(Model parent) {
        this.parent = parent;
        this.index = 0;
        this.count = 0;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.originX = 0.0;
        this.originY = 0.0;
    }
    
    //endregion

    // « eof » //
}
