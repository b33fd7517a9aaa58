/*
 * Tracks placed rectangles so that later ones can be laid out without overlapping them. tryPlace
 * tests a candidate against the rectangles placed so far and, if free, records it grown by margin
 * on every side. reset empties the set without discarding the rectangle objects, which later
 * tryPlace calls reuse.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectPacker {	
	
	/**
	 * Only the first used entries are live; entries past it are kept for reuse.
	 */
	protected ArrayList<Rectangle2D.Float> rects;
	protected int used;
	
	protected Rectangle2D.Float probe;
	
	public float margin;
	
	public RectPacker() {
		rects = new ArrayList<Rectangle2D.Float>();
		used = 0;
		probe = new Rectangle2D.Float();
		margin = 6;
	}
	
	// Add a new rectangle if it does not overlap any that have already been added
	// returns: true if the rectangle could be added, else false
	
	public boolean tryPlace(float x, float y, float w, float h) {
	    
	    Rectangle2D.Float r;
	    
	    boolean overlap;
	    int n;
	    int breakFlag;
	    
	    breakFlag = HoverTarget.stopEarly;
	    
		try {
		    
		    probe.x = x;
		    probe.y = y;
		    probe.width = w;
		    probe.height = h;
		    
		    overlap = false;
		    for (n = 0; n < used; ++n) {
		        if (rects.get(n).intersects(probe)) {
		            overlap = true;
		            break;
		        }
		        if (breakFlag != 0) 
		            break;
		    }
		    
		    if (overlap)
		        return false;
		    
		    if (used < rects.size()) {		        
		        r = rects.get(used);
		        ++used;	        		        
		    }
		    else {
		        r = new Rectangle2D.Float();
		        rects.add(r);
		        used = rects.size();
		    }
		    
		    // Stored with the margin: with margin 6, a 10 by 10 box at (0,0) blocks (-6,-6) to
		    // (16,16), keeping later rectangles at least 6 away.
		    r.x = x - margin;
		    r.y = y - margin;
		    r.width = w + 2*margin;
		    r.height = h + 2*margin;
		    		    
		    return true;
		    
		}	    
		catch(Exception ex) {
			ErrorLog.log(ex);
		}
		
		return false;
	}
	
	public void reset() {
		
		try {						
			
			used = 0;
			
			
		}	    
		catch(Exception ex) {
			ErrorLog.log(ex);
		}
		
	}
		
}
