/*
 * Keeps a list of sample points, each with a position, a rectangular extent and a value, and
 * estimates a value at any position by weighting the point values so that nearer points count
 * more. One point at a time can be selected, and updateGrid turns that point's extent into a
 * 200-row diagonal table of x and y positions, which it hands to ProjectTableUtil.buildGrid. The
 * select and remove handlers find the point nearest a pixel from screen positions that paintPoints
 * stores while drawing, so hit testing depends on an earlier paint. Points persist to an XML file
 * at filePath: setFilePath loads it, and addPoint and removeNearestPoint save after they change
 * the list. applyToModel writes interpolated values into a column of the primary and secondary
 * tables of AppContext.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScatterPointLayer extends Notifier implements TableAccess
{
    protected Color pointColor = new Color(0,0,255,100);
    protected Color highlightColor = new Color(0,0,255,100);
    /**
     * All sample points in insertion order; interpolate, paintPoints, the hit tests and
     * writePoints all iterate this list.
     */
    protected ArrayList<SamplePoint> points = new ArrayList<SamplePoint>();
    /**
     * The point whose extent drives grid, drawn in red by paintPoints; addPoint, the select
     * handler and readPoints set it.
     */
    protected SamplePoint selectedPoint;
    protected String filePath;
    /**
     * Rebuilt by updateGrid from selectedPoint, and set back to null whenever there is no
     * selection.
     */
    protected DataTable grid= null;

    /**
     * Returned by interpolate when there are no points or an error occurs; the constructor
     * replaces both values per model type.
     */
    public double defaultValue = 3000;
    public double gridScale = 100;

    /**
     * Decoded names for tables, columns, XML elements and attributes, and format patterns, indexed
     * by position.
     */
    private static final String[] strings;

    // the strings are stored XOR-masked and decoded once when the class loads
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    /**
     * XORs each character with one of five masks chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int pos = 0;
        // The do-while runs its body before testing pos, so this check keeps it from reading
        // chars[0] of an empty array.
        if (chars.length > 0)
        do
        {
            int mask;
            switch(pos % 5)
            {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ mask);
            pos++;
        }
        while(pos < chars.length);
        return new String(chars).intern();
    }

    public SamplePoint getSelectedPoint()
    {
        return selectedPoint;
    }

    /**
     * Assigning the path immediately replaces the current points with the file contents; load
     * errors are logged, not thrown.
     */
    public void setFilePath(String filePath)
    {
        try
        {
            this.filePath = filePath;
            loadFromFile();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }
    public String getFilePath()
    {
        return filePath;
    }
    public DataTable getGrid()
    {
        return grid;
    }

    public static String getTypeName()
    {
        return strings[7];
    }
    public static String formatLabel(int value)
    {
        return String.format(strings[9], value);
    }
    public static String formatValue(int value)
    {
        return String.format(strings[10], value);
    }
    /**
     * The field initializers already hold the standard values 3000 and 100, so these remain if
     * AppContext throws.
     */
    public ScatterPointLayer()
    {
        try
        {
            if(AppContext.getInstance().isStandardModel())
            {
                defaultValue = 3000;
                gridScale = 100;
            }
            else
            {
                defaultValue = 1000;
                gridScale = 30;
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public int getPointCount()
    {
        return points.size();
    }
    /**
     * Shows the wait cursor, rebuilds grid from the selected point, then restores the default
     * cursor.
     */
    public void updateGrid()
    {
        // If LayeredVelocityModel.singleStep is set when the method starts, the row loop stops
        // after its first row.
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            if(AppContext.getInstance().getFrame() != null)
                AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }

        // Building sits in its own try block, so a failure here still reaches the cursor reset
        // below.
        try
        {
            grid = null;
            if(this.selectedPoint != null)
            {
                grid = new MemoryTable();
                grid.setName(strings[1]);

                // create table of points

                int pointCount = 200;

                // The table runs diagonally from corner (x-width, y-height) to (x+width,
                // y+height); with x = 50 and width = 10, x0 = 40.
                double x0 = this.selectedPoint.x - this.selectedPoint.width;
                double y0 = this.selectedPoint.y - this.selectedPoint.height;
                // Dividing by pointCount-1 places the last row exactly on the far corner: step =
                // 20/199, so row 199 has x = 60.
                double xStep = 2 * this.selectedPoint.width / (pointCount-1);
                double yStep = 2 * this.selectedPoint.height / (pointCount-1);

                // The same column names strings[2] and strings[0] are looked up for x and y in
                // fillGridColumn.
                int xIndex = grid.addColumn(strings[2], ColumnType.Double);
                int yIndex = grid.addColumn(strings[0], ColumnType.Double);
                for(int i= 0; i<pointCount; i++)
                {
                    int row = grid.addRow();
                    grid.setDouble(row, xIndex,  x0 + i * xStep);
                    grid.setDouble(row, yIndex,  y0 + i * yStep);

                    if(wasBroken)
                        break;
                }

                ProjectTableUtil.buildGrid(grid, this.gridScale, true);
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }

        // Runs after the grid step whether or not it threw, so the wait cursor is always cleared.
        try
        {
            if(AppContext.getInstance().getFrame() != null)
                AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }

    }

    /**
     * Creates a point, makes it the selection, rebuilds the grid and saves the file; saveToFile
     * errors are caught here and logged.
     */
    public void addPoint(double xValue, double yValue, double width, double length)
    {
        try
        {
            this.selectedPoint = new SamplePoint(this);
            this.selectedPoint.x = xValue;
            this.selectedPoint.y = yValue;
            this.selectedPoint.width = width;
            this.selectedPoint.height = length;
            // The value is interpolated before the point is added, so the first point of an empty
            // layer gets defaultValue.
            this.selectedPoint.value = interpolate(xValue, yValue);
            this.points.add(this.selectedPoint);

            updateGrid();
            saveToFile();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Removes the point nearest a pixel by Manhattan distance from the screen positions stored at
     * the last paint.
     */
    public void removeNearestPoint(int xPixel, int yPixel)
    {
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            if(points.size() < 1)
                return;

            SamplePoint nearest = null;
            // Starting threshold; only a strictly smaller distance replaces the candidate, so on
            // ties the earliest point in the list wins.
            int th = 100000000;
            for(SamplePoint point : points)
            {
                // Example: a click at (100, 50) and a point at (97, 54) give a distance of 3 + 4 =
                // 7.
                int diff = Math.abs(xPixel - point.screenX) + Math.abs(yPixel - point.screenY);
                if(diff < th)
                {
                    th = diff;
                    nearest = point;
                }

                if(wasBroken)
                    break;
            }

            points.remove(nearest);
            // Saves before any selection change; saveToFile does nothing when no file path is set.
            saveToFile();
            // Only removing the selected point clears the selection; updateGrid then leaves grid
            // null.
            if(nearest == selectedPoint)
            {
                selectedPoint = null;
                updateGrid();
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Selects the point nearest the pixel by the same Manhattan test and rebuilds grid from it.
     */
    public void selectNearestPoint(int xPixel, int yPixel)
    {
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            // Clearing first means an empty list leaves neither a selection nor a grid.
            selectedPoint = null;
            grid = null;
            if(points.size() < 1)
                return;

            int th = 100000000;
            for(SamplePoint point : points)
            {
                int diff = Math.abs(xPixel - point.screenX) + Math.abs(yPixel - point.screenY);
                if (diff < th) {
                    th = diff;
                    selectedPoint = point;
                }

                if(wasBroken)
                    break;

            }

            updateGrid();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }

    }

    /**
     * Fills the column ColumnNames.get(0) in both AppContext tables with interpolated values,
     * notifying listeners after each table.
     */
    public void applyToModel()
    {
        try
        {
            AppContext appContext = AppContext.getInstance();

            fillGridColumn(appContext.getPrimaryTable(), ColumnNames.get(0));
            appContext.notifyChanged(appContext.getPrimaryTable(), ColumnNames.get(0));

            fillGridColumn(appContext.getSecondaryTable(), ColumnNames.get(0));
            appContext.notifyChanged(appContext.getSecondaryTable(), ColumnNames.get(0));

        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * For every row, reads x and y from the columns named strings[2] and strings[0] and stores
     * interpolate(x, y) in columnName.
     */
    public void fillGridColumn(DataTable table, String columnName)
    {
        // When singleStep is set, only row 0 is filled.
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            int zIndex = table.addColumn(columnName, ColumnType.Double);
            int xIndex = table.getColumnIndex(strings[2]);
            int yIndex = table.getColumnIndex(strings[0]);

            for (int i = 0; i < table.getRowCount(); i++)
            {
                table.setDouble(i, zIndex, interpolate(table.getDouble(i, xIndex), table.getDouble(i, yIndex)));

                if(wasBroken)
                    break;
            }


        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    // weighted average of the point values; closer points weigh more
    public double interpolate(double xPosition, double yPosition)
    {
        // When singleStep is set, only the first point contributes to the estimate.
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            if(points.size() < 1)
                return defaultValue;

            // Starting sumW at 1e-40 keeps the divisor nonzero even if every weight underflows to
            // zero.
            double dx, dy, w, sum = 0, sumW = 1e-40;
            for (SamplePoint point : this.points)
            {
                dx = xPosition - point.x;
                dy = yPosition - point.y;

                // Weight is (10/(10+d²))²: 1 at d² = 0 and 0.25 at d² = 10. With values 100 and
                // 300 at those distances, the result is (100 + 75)/1.25 = 140.
                w = 10 / (10 + (dx * dx) + (dy * dy));
                w *= w;

                sum += (point.value * w);
                sumW += w;

                if(wasBroken)
                    break;

            }

            return sum / sumW;

        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            return defaultValue;
        }
    }

    @Override
    public boolean hasValue(int select)
    {
        return false;
    }

    @Override
    public int indexOf(int index)
    {
        return 1;
    }

    /**
     * Draws each point's extent rectangle and a dot, records the dot's screen position for hit
     * testing, then redraws the selected point in red on top.
     */
    protected void paintPoints(PaintContext pc, Object notUsed)
    {
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            // Only the pass numbered 1 draws; every other pass returns at once.
            if(pc.pass != 1)
                return;

            ColorMap cm = pc.colorMap;
            HoverTarget tg = pc.transform;
            Graphics2D g2 = pc.graphics;

            // setup

            g2.setStroke(Strokes.DEFAULT);
            g2.setColor(Color.green);

            int pointSize = 15;
            // Integer half of 15 is 7, so each dot spans screenX-7 to screenX+8.
            int pointSize2 = pointSize / 2;

            double xScale = tg.getScaleX();
            double xOffset = tg.getOffsetX();
            double yScale = tg.getScaleY();
            double yOffset = tg.getOffsetY();

            // plot the sample points

            g2.setColor(pointColor);
            for(SamplePoint point : points)
            {
                tg.drawRect(g2, point.x - point.width, point.y - point.height, point.x + point.width, point.y + point.height);
                // Screen position is scale * world + offset, truncated to int: scale 2, offset 10
                // and x = 5 give 20.
                point.screenX = (int)(xScale * point.x + xOffset);
                point.screenY = (int)(yScale * point.y + yOffset);

                g2.fillOval(point.screenX - pointSize2, point.screenY - pointSize2, pointSize, pointSize);

                if(wasBroken)
                    break;

            }

            // plot the selected point
            if(this.selectedPoint != null)
            {
                // Uses the screen position stored in the loop above, so the red dot sits over its
                // blue one.
                g2.setColor(Color.red);
                SamplePoint point = this.selectedPoint;
                tg.drawRect(g2, point.x - point.width, point.y - point.height, point.x + point.width, point.y + point.height);
                g2.fillOval(point.screenX - pointSize2, point.screenY - pointSize2, pointSize, pointSize);
            }

        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Painting entry point of TableAccess; the index is passed on as the argument that paintPoints
     * ignores.
     */
    @Override
    public void setCell(PaintContext access, int index)
    {
        try
        {
            paintPoints(access, index);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }


    @Override
    public void copyRange(RangeAccumulator src, RangeAccumulator dst, int indicies)
    {
    }

    @Override
    public void setRow(RangeAccumulator rangeAccumulator, int row)
    {
    }


    /**
     * Writes every point as a child of one root element at filePath; errors are logged and then
     * rethrown to the caller.
     */
    public void saveToFile() throws Exception
    {
        try
        {
            // With no path set, saving is silently skipped.
            if(this.filePath == null)
                return;

            Document doc = XmlUtil.newDocument();
            Element root = doc.createElement(strings[8]);
            doc.appendChild(root);

            writePoints(root);

            XmlUtil.write(doc, this.filePath);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
    /**
     * Does nothing without a path or when the file does not exist; otherwise reads the points from
     * the document's first child.
     */
    public void loadFromFile()
    {
        try
        {
            if(this.filePath == null)
                return;

            if(!FileUtil.exists(this.filePath))
                return;

            Document doc = XmlUtil.read(this.filePath);
            Element root =  (Element)doc.getFirstChild();

            readPoints(root);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }
    /**
     * Replaces the point list with one point per child element named strings[4], selects the first
     * one and rebuilds the grid.
     */
    @SuppressWarnings("unchecked")
    public void readPoints(Element root) throws Exception
    {
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            // Cleared before parsing, so a read that fails part way leaves only the points parsed
            // so far.
            this.points.clear();
            ArrayList<Element> nodeList = (ArrayList<Element>) (ArrayList) XmlUtil.childrenNamed(root, strings[4]);
            for(Element node : nodeList)
            {
                SamplePoint point = new SamplePoint(this);
                this.points.add(point);

                // Missing attributes fall back to -9999 for position, 0 for extents and 2000 for
                // value.
                point.x = XmlUtil.getDouble(node, "", -9999.0);
                point.y = XmlUtil.getDouble(node, "", -9999.0);
                point.width = XmlUtil.getDouble(node, strings[5], 0.0);
                point.height = XmlUtil.getDouble(node, strings[6], 0.0);
                point.value = XmlUtil.getDouble(node, strings[3], 2000.0);

                if(wasBroken)
                    break;
            }

            // When the file holds no points, selectedPoint is left as it was.
            if(this.points.size() >= 1)
            {
                this.selectedPoint = this.points.get(0); // select first point
                updateGrid();
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
    /**
     * Appends one element per point, using the same element and attribute names that readPoints
     * reads.
     */
    public void writePoints(Element root) throws Exception
    {
        boolean wasBroken = LayeredVelocityModel.singleStep;
        try
        {
            for(SamplePoint point : points)
            {
                Element node  = root.getOwnerDocument().createElement(strings[4]);
                node.setAttribute("", CsvParser.formatNumber(point.x, 1));
                node.setAttribute("", CsvParser.formatNumber(point.y, 1));
                node.setAttribute(strings[5], CsvParser.formatNumber(point.width, 1));
                node.setAttribute(strings[6], CsvParser.formatNumber(point.height, 1));
                node.setAttribute(strings[3], CsvParser.formatNumber(point.value, 1));
                root.appendChild(node);

                if(wasBroken)
                    break;
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
}
