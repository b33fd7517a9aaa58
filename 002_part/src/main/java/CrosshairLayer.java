/*
 * Draws a crosshair at the data point xFactor, yFactor. On paint pass 1 only, setCell maps that
 * point through the plot's scale and offset to a pixel, then draws a full-size vertical and
 * horizontal line and a dot there; each part can be switched on or off. Errors are logged, not
 * thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairLayer implements TableAccess
{
   protected CrosshairLayer(ChartModel owner)
   {
      this.owner = owner;

      this.lineColor = new Color(192, 192, 192, 128);

      this.showDot = true;

      this.showLines = true;
   }

   @Override
   public boolean hasValue(int table)
   {
      return false;
   }

   @Override
   public int indexOf(int table)
   {
      return 1;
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
	 if ( ctx.pass != 1) 
	 {
	    return;
	 }
	 
	 HoverTarget plot = ctx.transform;
	 
	 Graphics2D g = ctx.graphics;

	 double x1 = plot.getScaleX();

	 double xr = plot.getOffsetX();

	 double y1 = plot.getScaleY();

	 double yr = plot.getOffsetY();

	 // The pixel is scale times value plus offset, truncated by the int cast: scale 2.0, xFactor
	 // 10 and offset 5.5 give 25.
	 int xc = (int)(x1 * this.xFactor + xr);

	 int yc = (int)(y1 * this.yFactor + yr);

	 int dotSize = 13;

	 // Half is 6, so the 13-pixel dot spans xc-6 to xc+6.
	 int half = dotSize / 2;

	 g.setColor(this.lineColor);

	 if (this.showLines)
	 {
	    g.drawLine(xc, 0, xc, plot.getPixelHeight());

	    g.drawLine(0, yc, plot.getPixelWidth(), yc);
	 }

	 if (this.showDot)
	 {
	    g.fillOval(xc - half, yc - half, dotSize, dotSize);
	 }
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public double xFactor;

   public double yFactor;

   public Color lineColor;
   
   public boolean showDot;
   
   public boolean showLines;

   final ChartModel owner;
}
