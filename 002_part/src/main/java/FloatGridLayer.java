/*
 * Keeps a private copy of a float grid and paints every cell as a filled rectangle coloured
 * through the context's ColorMap. The first index runs along x and the second along y, with
 * offsetX and offsetY giving the centre of cell (0, 0) and cellWidth and cellHeight the spacing.
 * copyRange reports that world extent to the plot, and setRow reports the minimum and maximum
 * value, which it rescans only when rangeDirty is set. The visible flag is what hasValue returns.
 */
import java.awt.Graphics2D;

public class FloatGridLayer implements TableAccess
{
    protected float[][] values;
    protected float maxValue = -Float.MAX_VALUE;
    protected float minValue = Float.MAX_VALUE;
    protected boolean rangeDirty = true;
    protected int rowCount;
    protected int colCount;
    protected double offsetX = 0;
    protected double offsetY = 0;
    protected double cellWidth = 1;
    protected double cellHeight = 1;
    public boolean visible = true;

    /**
     * The length of row 0 sets colCount for every row, so a shorter later row makes the copy
     * throw; like an empty outer array, that failure is logged and rethrown to the caller.
     */
    public FloatGridLayer(float[][] values) throws Exception
    {
        try
        {
            this.rowCount = values.length;
            this.colCount = values[0].length;
            this.values = new float[this.rowCount][this.colCount];
            for (int i = 0; i < this.rowCount; ++i) {
                for (int j = 0; j < this.colCount; ++j) {
                    this.values[i][j] = values[i][j];
                    this.maxValue = Math.max(this.maxValue, this.values[i][j]);
                    this.minValue = Math.min(this.minValue, this.values[i][j]);
                }
            }
            // Min and max were gathered during the copy, so the first setRow can use them without
            // rescanning.
            this.rangeDirty = false;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void setCellSize(double cellWidth, double cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public boolean hasValue(final int mode) {
        // Visibility alone decides whether the layer takes part; mode is ignored.
        return this.visible;
    }

    @Override
    public int indexOf(final int mode) {
        return 0;
    }

    @Override
    public void setCell(final PaintContext context, final int mode) {
        try {
            if (context.pass != 0) {
                return;
            }
            // Only the constructor assigns values, so this guard matters only if a subclass clears
            // the grid.
            if (this.values == null) {
                return;
            }
            final ColorMap colorMap = context.colorMap;
            final HoverTarget transform = context.transform;
            final Graphics2D g = context.graphics;
            final double scaleX = transform.getScaleX();
            final double originX = transform.getOffsetX();
            final double scaleY = transform.getScaleY();
            final double originY = transform.getOffsetY();

            // cells are drawn slightly oversized so that neighbours leave no gaps
            final int cellPixelWidth = 1 + (int)(0.5 + this.cellWidth * scaleX);
            // Width and height get 1 and 2 extra pixels, and abs keeps the height positive when
            // scaleY is negative: with cellHeight 1 and scaleY -4.3, abs(0.5 - 4.3) = 3.8 gives 3,
            // plus 2 makes 5 px.
            final int cellPixelHeight = 2 + (int)Math.abs(0.5 + this.cellHeight * scaleY);
            for (int i = 0; i < this.rowCount; ++i) {
                for (int j = 0; j < this.colCount; ++j) {
                    // x is the cell's left edge (centre minus half a width) while y adds half a
                    // height: offsetX 0, cellWidth 1 and i = 2 give x = 1.5.
                    final double x = this.offsetX - 0.5 * this.cellWidth + i * this.cellWidth;
                    final double y = this.offsetY + 0.5 * this.cellHeight + j * this.cellHeight;
                    final int px = (int)(originX + scaleX * x);
                    final int py = (int)(originY + scaleY * y);
                    // Values the colour map does not map are skipped and leave the background
                    // visible.
                    if (colorMap.isMapped(this.values[i][j])) {
                        g.setColor(colorMap.getColor(this.values[i][j]));
                        g.fillRect(px, py, cellPixelWidth, cellPixelHeight);
                    }
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void setRow(final RangeAccumulator range, final int mode) {
        try {
            // Rescans the whole grid only when flagged; otherwise the cached extremes from the
            // constructor or an earlier scan are reused.
            if (this.rangeDirty) {
                this.maxValue = -Float.MAX_VALUE;
                this.minValue = Float.MAX_VALUE;
                for (int i = 0; i < this.rowCount; ++i) {
                    for (int j = 0; j < this.colCount; ++j) {
                        this.maxValue = Math.max(this.maxValue, this.values[i][j]);
                        this.minValue = Math.min(this.minValue, this.values[i][j]);
                    }
                }
                this.rangeDirty = false;
            }
            range.include(this.maxValue);
            range.include(this.minValue);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void copyRange(final RangeAccumulator xRange, final RangeAccumulator yRange, final int mode) {
        try {
            if (this.values == null) {
                return;
            }
            xRange.include(this.offsetX - 0.5 * this.cellWidth);
            // The extent covers the outer edges of the first and last cells: offsetX 0, cellWidth
            // 1 and rowCount 3 give x from -0.5 to 2.5.
            xRange.include(this.offsetX + 0.5 * this.cellWidth + (this.rowCount - 1) * this.cellWidth);
            yRange.include(this.offsetY - 0.5 * this.cellHeight);
            yRange.include(this.offsetY + 0.5 * this.cellHeight + (this.colCount - 1) * this.cellHeight);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

}
