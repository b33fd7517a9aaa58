/*
 * Draws a line annotation between two points in data coordinates, with an optional marker at each
 * end. Through the TableAccess methods it reports a redraw need, a layer, and the X and Y extents
 * of both endpoints. setCell draws only on the pass matching its layer and then clears
 * repaintNeeded, so it is drawn once until that flag is set again.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class LineAnnotation implements TableAccess {
	public boolean visible;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	public boolean repaintNeeded;
	public MarkerShape startShape;
	public Color startColor;
	public int startSize;
	public MarkerShape endShape;
	public Color endColor;
	public int endSize;
	public boolean showMarkers;
	public int layer;
	public Color lineColor;
	
	public LineAnnotation() {
		this.visible = false;
		this.repaintNeeded = true;
		this.startShape = MarkerShape.X;
		this.startColor = Color.BLUE;
		this.startSize = 11;
		this.endShape = MarkerShape.HollowOval;
		this.endColor = Color.GREEN;
		this.endSize = 11;
		this.showMarkers = true;
		this.layer = 0;
		this.lineColor = Color.YELLOW;
	}

	@Override
	public boolean hasValue(int row) {
		// A hidden annotation never asks to be drawn, whatever repaintNeeded holds.
		if (!this.visible) {
			return false;
		}
		else {
			return this.repaintNeeded;
		}
	}

	@Override
	public int indexOf(int row) {
		return this.layer;
	}

	@Override
	public void setCell(final PaintContext ctx, final int row) {
		try {
			if (!this.visible) {
				return;
			}
			// Drawing is skipped on every pass except the one equal to layer.
			if (ctx.pass != this.layer) {
				return;
			}
			final ColorMap map = ctx.colorMap;
			final HoverTarget hover = ctx.transform;
			final Graphics2D g = ctx.graphics;

			final double xScale = hover.getScaleX();
			final double xOffset = hover.getOffsetX();
			final double yScale = hover.getScaleY();
			final double yOffset = hover.getOffsetY();
			g.setStroke(Strokes.DEFAULT);
			// Data is mapped to pixels as value times scale plus offset, truncated to an int:
			// startX 2, scale 10, offset 5 gives x1 25.
			final int x1 = (int) (this.startX * xScale + xOffset);
			final int y1 = (int) (this.startY * yScale + yOffset);
			g.setColor(this.startColor);
			if (this.showMarkers) {
				this.drawMarker(g, this.startShape, x1, y1, this.startSize);
			}
			final int x2 = (int) (this.endX * xScale + xOffset);
			final int y2 = (int) (this.endY * yScale + yOffset);
			g.setColor(this.endColor);
			if (this.showMarkers) {
				this.drawMarker(g, this.endShape, x2, y2, this.endSize);
			}
			// The line is drawn after both markers, so it paints over them where they overlap.
			g.setColor(this.lineColor);
			g.drawLine(x1, y1, x2, y2);
			this.repaintNeeded = false;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void drawMarker(final Graphics2D g, final MarkerShape shape, final int x, final int y, final int size) {
		int volatileFlag = Settings.branchFlag;
		try {
			// Integer halving centres the shape: size 11 gives half 5, so the square spans x-5 to
			// x+6.
			final int size2 = size / 2;
			try {
				if (shape == MarkerShape.X) {
					g.drawLine(x - size2, y - size2, x + size2, y + size2);
					g.drawLine(x - size2, y + size2, x + size2, y - size2);
					// When Settings.branchFlag is 0, an X or hollow oval draws only its own shape;
					// any other shape gets a filled square.
					if (volatileFlag == 0) {
						return;
					}
				}
				if (shape == MarkerShape.HollowOval) {
					g.drawOval(x - size2, y - size2, size, size);
					if (volatileFlag == 0) {
						return;
					}
				}
				g.fillRect(x - size2, y - size2, size, size);
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		catch (Exception ex2) {
			ErrorLog.log(ex2);
		}
	}

	@Override
	public void copyRange(final RangeAccumulator xRange, final RangeAccumulator yRange, int row) {
		try {
			if (!this.visible) {
				return;
			}
			// Both endpoints widen the ranges even if one lies outside the current view.
			xRange.include(this.startX);
			yRange.include(this.startY);
			xRange.include(this.endX);
			yRange.include(this.endY);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void setRow(final RangeAccumulator range, int row) {
	}
}
