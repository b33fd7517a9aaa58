//============================================================================================
//	public class RangeTracker
//============================================================================================

// RangeTracker: records integer ranges and detects overlaps

public class RangeTracker {

    protected RangeTracker(CursorView parent)
    {
	// space for up to 120 ranges

	source = parent;
	starts = new int[120];
	ends = new int[120];
	size = 0;
    }
	
    public void clear() { size = 0; }

    public void add(int n1, int n2)
    {
	// add range to tracker (ignored when full)

	if (size >= starts.length) return;
	starts[size] = n1;
	ends[size] = n2;
	++size;
    }
	
    public boolean addIfNotOverlapping(int n1, int n2)
    {
    	// returns true if range overlaps any entries in tracker
    	// else adds new range to tracker

        int mode = CursorFlags.mode;
        try {
    	    for (int i=0; i<size; ++i) {
                if (n1 <= ends[i] && n2 >= starts[i]) return true;
                if (mode != 0) break;
            }
    	    add(n1, n2); return false;
        }
        catch (Exception err) { ErrorLog.log(err); return true; }
    }
    
    protected int[] starts, ends;
    protected int size;
    final CursorView source;
}
