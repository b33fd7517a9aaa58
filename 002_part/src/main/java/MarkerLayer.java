/*
 * Draws markers for the attached TickSource on paint pass 0. setCell does nothing without a
 * target. Otherwise it reads the target's angle and hands drawing to paintCross or paintDiagonal,
 * depending on whether the cosine or the sine is near zero. Both routines read the same plot
 * scale, offsets and bounds and the same target parameters, and each sets a black default stroke.
 * drawMarker draws one point symbol of a chosen shape and size. The table-access methods hold no
 * data, and errors are logged rather than thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerLayer implements TableAccess
{
   @Override
   public boolean hasValue(int table)
   {
      return false;
   }

   @Override
   public int indexOf(int table)
   {
      return 0;
   }

   @Override
   public void setRow(RangeAccumulator provider, int pass)
   {
   }

   @Override
   public void copyRange(RangeAccumulator sourceProvider, RangeAccumulator targetProvider, int pass)
   {
   }

   @Override
   public void setCell(PaintContext ctx, int pass)
   {
      try
      {
	 // Without a target there is no value, scale, offset or angle to read, so nothing is drawn.
	 if ( this.target == null) 
	 {
	    return;
	 }

	 if ( ctx.pass != 0) 
	 {
	    return;
	 }


	 PaintSource innerProvider = ctx.source;

	 HoverTarget plot = ctx.transform;
	 
	 Graphics2D g = ctx.graphics;

	 double x1 = plot.getScaleX();

	 double xr = plot.getOffsetX();

	 double y1 = plot.getScaleY();

	 double yr = plot.getOffsetY();

	 g.setStroke(Strokes.DEFAULT);

	 g.setColor(Color.BLACK);

	 int width  = (int)(plot.getPlotWidth());

	 int height = (int)(plot.getPlotHeight());

	 // Taking the min and max keeps left no greater than right even when the plot's left and right
	 // are reversed.
	 int left   = (int)Math.min(plot.getLeft(), plot.getRight());

	 int right  = (int)Math.max(plot.getLeft(), plot.getRight());

	 double value = this.target.getValue();
	 
	 double scale  = this.target.getScale();

	 double offset = this.target.getOffset();

	 double angle = this.target.getAngle();

	 double cosine = Math.cos(angle);

	 double sine   = Math.sin(angle);

	 // A cosine near zero means the angle is near a quarter turn; for example, π/2 gives a cosine
	 // of about 6e-17 and goes to paintCross.
	 if (Math.abs(cosine) < 0.00001)
	 {
	    paintCross(ctx);

	    return;
	 }

	 // A sine near zero means the angle is near zero or a half turn; for example, angle 0 gives
	 // sine 0 and goes to paintDiagonal.
	 if (Math.abs(sine) < 0.00001)
	 {
	    paintDiagonal(ctx);

	    return;
	 }
       }
       catch (Exception e)
       {
	  ErrorLog.log(e);
       }
   }

   protected void paintCross(PaintContext ctx)
   {
      try
      {
	 PaintSource innerProvider = ctx.source;

	 HoverTarget plot = ctx.transform;
	 
	 Graphics2D g = ctx.graphics;

	 double x1 = plot.getScaleX();

	 double xr = plot.getOffsetX();

	 double y1 = plot.getScaleY();

	 double yr = plot.getOffsetY();

	 g.setStroke(Strokes.DEFAULT);

	 g.setColor(Color.BLACK);

	 int width  = (int)(plot.getPlotWidth());

	 int height = (int)(plot.getPlotHeight());

	 int left   = (int)Math.min(plot.getLeft(), plot.getRight());

	 int right  = (int)Math.max(plot.getLeft(), plot.getRight());

	 double value = this.target.getValue();
	 
	 double scale  = this.target.getScale();

	 double offset = this.target.getOffset();

	 double angle = this.target.getAngle();

	 double cosine = Math.cos(angle);

	 double sine   = Math.sin(angle);
       }
       catch (Exception e)
       {
	  ErrorLog.log(e);
       }
   }

   protected void paintDiagonal(PaintContext ctx)
   {
      try
      {
	 PaintSource innerProvider = ctx.source;

	 HoverTarget plot = ctx.transform;
	 
	 Graphics2D g = ctx.graphics;

	 double x1 = plot.getScaleX();

	 double xr = plot.getOffsetX();

	 double y1 = plot.getScaleY();

	 double yr = plot.getOffsetY();

	 g.setStroke(Strokes.DEFAULT);

	 g.setColor(Color.BLACK);

	 int width  = (int)(plot.getPlotWidth());

	 int height = (int)(plot.getPlotHeight());

	 int left   = (int)Math.min(plot.getLeft(), plot.getRight());

	 int right  = (int)Math.max(plot.getLeft(), plot.getRight());

	 double value = this.target.getValue();
	 
	 double scale  = this.target.getScale();

	 double offset = this.target.getOffset();

	 double angle = this.target.getAngle();

	 double cosine = Math.cos(angle);

	 double sine   = Math.sin(angle);
       }
       catch (Exception e)
       {
	  ErrorLog.log(e);
       }
   }

   protected void drawMarker(Graphics2D g, MarkerShape markerType, int xc, int yc, int size)
   {
      try
      {
	 // Integer half: size 5 gives half 2, so each shape covers roughly xc-2 to xc+2 around the
	 // centre.
	 int half = size / 2;

	 if (markerType == MarkerShape.X)
	 {
	    g.drawLine(xc - half, yc - half, xc + half, yc + half);
	    
	    g.drawLine(xc - half, yc + half, xc + half, yc - half);
	 }
	 else if (markerType == MarkerShape.HollowOval)
	 {
	    g.drawOval(xc - half, yc - half, size, size);
	 }
	 else
	 {
	    g.fillRect(xc - half, yc - half, size, size);
	 }
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public TickSource target;
}
