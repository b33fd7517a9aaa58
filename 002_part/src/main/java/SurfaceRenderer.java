/*
 * Samples a vertical section through layered data along a line and paints it as colored bands.
 * sample converts the line's endpoints into the data source's local frame, takes count evenly
 * spaced points, stores each layer's value and level per point plus per-layer extremes, then sets
 * ready. The TableAccess callbacks read that shared state only while ready is true: setCell paints
 * either the section line itself, for highIndex, or the filled bands and layer outlines, while
 * copyRange and setRow report the x, y and value extents.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class SurfaceRenderer implements TableAccess {
    
    /**
     * Column IDs: highIndex selects drawing the plain section line; any other ID draws the section
     * itself.
     */
    public int lowIndex;
    public int highIndex;
    public int undefined;
	public double x1; 
	public double y1; 
	public double x2; 
	public double y2;
	public double length;
	public double sx;
	public double sy;
	public double x0;
	public double y0;
	public double x0end;	
	public double y0end;
	public boolean ready;
	public int count;
	/**
	 * Indexed [layer][point]; level keeps one row more than the sampled layers so the bottom of
	 * the last band can be stored.
	 */
	public float[][] value;
	public float[][] level;
	public float[] maxValue;
	public float[] maxLevel;
	public float[] minValue;
	public float[] minLevel;   
	
	public float maxY;
	public float minY;
	
	public int upperLayer;
	
	public Color color;
	
	final Project owner;
		
	/**
	 * Preallocates 10 rows of 500 points; sample grows the arrays when the source has more layers.
	 */
	public SurfaceRenderer(Project data3D) {
		
		owner = data3D;
		lowIndex = 1000;
	    highIndex = 1001;
	    color = Color.BLACK;
	    ready = false;
	    undefined = -999;		
		count = 500;		    
		maxValue = new float[10];
		maxLevel = new float[10];
		minValue = new float[10];
		minLevel = new float[10];
		upperLayer = 0;
		
	    try {
	    	value = new float[10][count];
	    	level = new float[10][count];
    	}
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }

	}
	
	// Samples values and layer levels along the line from (x1_, y1_) to (x2_, y2_)
	public void sample(double x1_, double y1_, double x2_, double y2_) {
	    
	    boolean breaking;
	    
	    int n;
	    int i;
	    
	    float delta;
	    double sx0;
	    double sy0;
	    
	    breaking = Project.stopEarly;
	    
	    try { 
	        
	    	ready = false;
	    
	    	// Layers 0 through upperLayer are sampled, so the arrays need upperLayer + 2 rows;
	    	// with layerCount 3, indices 0 to 3 are sampled and 5 rows are needed.
	    	upperLayer = owner.dataSource.layerCount();
	    	
	    	// Arrays only grow; larger arrays from an earlier call are kept with their extra rows.
	    	if (value.length < upperLayer + 2) {
	    		value = new float[upperLayer + 2][count];
	    		level = new float[upperLayer + 2][count];
	    		maxValue = new float[upperLayer + 2];
	    		maxLevel = new float[upperLayer + 2];
	    		minValue = new float[upperLayer + 2];
	    		minLevel = new float[upperLayer + 2];
	    	}
	    	
	    	// With no layers, ready stays false, so painting and range callbacks do nothing.
	    	if (upperLayer < 1)
	    		return;
	           
	    	for (n = 0; n <= upperLayer; ++n) {
	            
	            // Extremes start inverted so the first sample sets both.
	            maxValue[n] = -Float.MAX_VALUE;
	            minValue[n] = Float.MAX_VALUE;
	            maxLevel[n] = -Float.MAX_VALUE;
	            minLevel[n] = Float.MAX_VALUE;	            
	            
	            if (breaking) {
	            	AppContext.breakCount++;
	                break;
	            }
	           
	        }
	        
	    	x1 = x1_;
	    	x2 = x2_;
	    	y1 = y1_;
	    	y2 = y2_;
	        
	        computeStartOffsets();
	        computeEndOffsets();
	        	            
	        // sx and sy first hold the whole local displacement to give length, then become the
	        // step between points; count 500 gives 499 steps.
	        sx = x0end - x0;
	        sy = y0end - y0;
	                
	        length = Math.sqrt(sx * sx + sy * sy);
	                
	        sx /= (count - 1);
	        sy /= (count - 1);
	                
	        for (n = 0; n < count; ++n) {
	            
	            sx0 = x0 + sx * n;
	            sy0 = y0 + sy * n;
	            
	            for (i = 0; i <= upperLayer; ++i) {
	                	            	                
	            	// Sampling uses local coordinates, while drawing later uses distance along the
	            	// line.
	            	value[i][n] = owner.dataSource.valueAt(sx0, sy0, i);
	            	level[i][n] = owner.dataSource.levelAt(sx0, sy0, i);
	            	    	                            	   	    	                 	            	   	                         	   	       	                
	            	minLevel[i] = Math.min(minLevel[i], level[i][n]);
	            	maxLevel[i] = Math.max(maxLevel[i], level[i][n]);
	            	minValue[i] = Math.min(minValue[i], value[i][n]);
	            	maxValue[i] = Math.max(maxValue[i], value[i][n]);	            	                
	                
	                if (breaking)                    
	                    break;
	            }
	            
	            if (breaking) 
	                break;	                        
	        }
	        
	        // Vertical extent runs from layer 0's maximum level to the last layer's minimum,
	        // padded by 10% each side; levels 100 down to 0 give maxY 110 and minY -10.
	        delta = maxLevel[0] - minLevel[upperLayer];	        
	        maxY = maxLevel[0] + 0.1f * delta;
	        minY = minLevel[upperLayer] - 0.1f * delta;;
	        
	        // the extra layer below the lowest one closes the bottom of the section
	        for (n = 0; n < count; ++n) {	            
	            level[upperLayer + 1][n] = minY;	                    
	            if (breaking) 
	                break;
	        }
		        
	        ready = true;
	    }	    
	    catch(Exception ex) {
	        // On failure ready is cleared so callbacks skip partly filled arrays.
	        ErrorLog.log(ex);
	        ready = false;
	    }
	    
	}
	
	// Converts the start point into the data source's local, possibly rotated, frame
	public void computeStartOffsets() {	    
	    	
	    double x, y, xx, yy;
	    	    	    	    	    
	    try {
	        
	    	// Translates to the source origin, then, if rotated, expresses the point in axes
	    	// turned by rotation() radians, then subtracts the local offset.
	    	x = x1 - owner.dataSource.originX();
	    	y = y1 - owner.dataSource.originY();
	    	    	    	
	        if (owner.dataSource.isRotated()) {
	            xx = x * Math.cos(owner.dataSource.rotation()) + y * Math.sin(owner.dataSource.rotation());
	            yy = y * Math.cos(owner.dataSource.rotation()) - x * Math.sin(owner.dataSource.rotation());
	            if (Project.stopEarly) {
	                xx = x;
	                yy = y;
	            }
	        }
	        else {
	            xx = x; 
	            yy = y;
	        }
	        	        
	        x0 = xx - owner.dataSource.localOffsetX();
	        y0 = yy - owner.dataSource.localOffsetY();	    
	        	    	      
	    }	    
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }	    
	}

	// Converts the end point into the data source's local, possibly rotated, frame
	public void computeEndOffsets() {	    
	    	
	    double x, y, xx, yy;
	    	    	    	    	    
	    try {
	        
	    	// Same transform as computeStartOffsets, applied to the end point; sample calls both
	    	// before using x0 and x0end.
	    	x = x2 - owner.dataSource.originX();
	    	y = y2 - owner.dataSource.originY();
	    	    	    	
	        if (owner.dataSource.isRotated()) {
	            xx = x * Math.cos(owner.dataSource.rotation()) + y * Math.sin(owner.dataSource.rotation());
	            yy = y * Math.cos(owner.dataSource.rotation()) - x * Math.sin(owner.dataSource.rotation());
	            if (Project.stopEarly) {
	                xx = x;
	                yy = y;
	            }
	        }
	        else {
	            xx = x; 
	            yy = y;
	        }
	        	        
	        x0end = xx - owner.dataSource.localOffsetX();
	        y0end = yy - owner.dataSource.localOffsetY();	    
	        	    	      
	    }	    
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }	    
	}
	
	@Override
	public boolean hasValue(int colID) {
	    return false;
	}

	@Override
	public int indexOf(int colID) {	
	    return 0;
	}

	@Override
	public void setCell(PaintContext context, int colID) {
	    
	    boolean breaking;
	    SurfaceRenderer d3d;
	    
	    int n;
	    int i;
	    int barWidth;
	    int left;
	    int right;
	    
	    int above;
	    int below;
	    
	    ColorMap map;
	    
	    HoverTarget trans;
	    
	    Graphics2D g;
	    
	    float level0;
	    float level1;
	    	  	    
	    double sx_;
	    double ox;
	    double sy_;
	    double oy;
	        
	    breaking = Project.stopEarly;
	    
	    
	    try {
	        if (!ready)
	            return;
	        // Only the first paint pass draws anything.
	        if (context.pass != 0)
	        	return;	                
	                
	        d3d = new SurfaceRenderer(owner);
	                
	        map = context.colorMap;
	        trans = context.transform;
	        
		    g = context.graphics;
		    sx_ = trans.getScaleX();
		    ox = trans.getOffsetX();
		    sy_ = trans.getScaleY();
		    oy = trans.getOffsetY();	    
	        
	    	// The section line is drawn from its original coordinates through the transform, not
	    	// in the local frame.
	    	if (colID == highIndex) {
	    	    g.setColor(color);
	    	    g.setStroke(Strokes.DEFAULT);
	    	    g.drawLine((int)(x1 * sx_ + ox), (int)(y1 * sy_ + oy),
	    	               (int)(x2 * sx_ + ox), (int)(y2 * sy_ + oy));	    		    		                
	            return;
	        }	               
	        
	        // Each bar spans one sample step in pixels plus one to cover truncation gaps; length
	        // 499 with scale 2 gives 1 + 2 = 3 pixels.
	        barWidth = 1 + (int)(sx_ * (length / (count - 1)));
	        
	        for (i = 0; i <= upperLayer; ++i) {
	            
	            for (n = 0; n < count; ++n) {
	                
	                // x is distance along the line from its start, so the section is drawn
	                // straight whatever its direction on the map.
	                left = (int)(n * length / (count - 1) * sx_ + ox);
	                above = (int)(level[i][n] * sy_ + oy);	                
	                // Band i fills from layer i's level to layer i+1's; for the last layer that is
	                // the closing row set to minY.
	                below = (int)(level[i + 1][n] *  sy_ + oy);	                

	                // Values the color map does not cover leave a gap.
	                if (map.isMapped(value[i][n])) {
	                    g.setColor(map.getColor(value[i][n]));
	                	g.fillRect(left - barWidth / 2, above, barWidth + 1, below - above);                    
	                }
	                
	                if (breaking) 
	                	break;
	                
	                
	            	                	                
	            }
	            
	            if (breaking) 
	            	break;
	                                            
	        }
	                                        
	        // Outlines are drawn after all fills so they stay on top.
	        g.setStroke(Strokes.GRID);
		    g.setColor(Color.BLACK);
		    
	        for (i = 0; i <= upperLayer; ++i) {
	            for (n = 1; n < count; ++n) {
	                
	                left = (int)((n - 1) * length / (count - 1) * sx_ + ox);
	                right = (int)(n * length / (count - 1) * sx_ + ox);
	                level0 = level[i][n - 1];
	                level1 = level[i][n];
	                g.drawLine(left, (int)(sy_ * level0 + oy), right, (int)(sy_ * level1 + oy));	            	                	                        	                	                
	                
	                if (breaking) 
	                	break;
	                	            	                
	            }
	            
	            if (breaking) 
	            	return;
    	            
	        }                            
	        
	    }	    
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }	    

	}

	@Override
	public void copyRange(RangeAccumulator rangeX, RangeAccumulator rangeY, int colID) {	    	    	    
	    
	    try {
	        if (!ready)
	            return;
	                	            
	        if (colID == highIndex)
	            return;
	        
            // The x extent is the line length with 5% margin each side; length 200 gives -10 to
            // 210.
            rangeX.include(0.0 - length * 0.05);
            rangeX.include(length * 1.05);
	        
            rangeY.include(maxY);
            rangeY.include(minY);	                    	    	            	    	    	           	    	    	            
	    }	    
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }
	    	    
	}

	@Override
	public void setRow(RangeAccumulator accum, int colID) {
	    
	    boolean breaking;
	    int n;	    
	    
	    breaking = Project.stopEarly;
	    
	    try {
	        if (!ready)
	            return;
	                	            
	        if (colID == highIndex)
	            return;
	        
	        // The value extremes of each sampled layer widen the accumulator.
	        for (n = 0; n <= upperLayer; ++n) {
	            
	            accum.include(minValue[n]);
	            accum.include(maxValue[n]);	                
	                
	            if (breaking)
	                break;	               
	                
	        }	            	    	            	    
	    }	    
	    catch(Exception ex) {
	        ErrorLog.log(ex);
	    }
	    
	}
	   
}
