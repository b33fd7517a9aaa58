/*
 * Scroll pane wrapping one JTable with a light grey grid, auto-resize off and both scroll bars
 * always shown, so columns keep the widths set through setColumnWidth and the table scrolls
 * sideways when it is wider than the view. getTable gives callers the table itself.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

//============================================================================================
//	public class TablePane extends JScrollPane { ... }
//============================================================================================

public class TablePane extends JScrollPane
{	
    public JTable getTable() { return table; }
	protected JTable table = new JTable();

    public TablePane()
    {
        // configure table and scroll bars

        try {
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);
            // With auto-resize off, columns keep their set widths instead of being squeezed into
            // the viewport, and the horizontal scroll bar then shows any overflow.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
            setViewportView(table);
        }
        catch (Exception err) { ErrorLog.log(err); }
	}
	
    //================================================================================================
    //	public void setColumnWidth (int...)
    //================================================================================================
	
    public void setColumnWidth(int column, int width)
    {
        // adjust individual column width

        try {
            TableColumnModel colModel = table.getColumnModel();
            // Out-of-range indices are ignored, including every index on a table with no columns.
            if (column < 0 || column >= colModel.getColumnCount()) return;
            TableColumn tableColumn = colModel.getColumn(column);
            tableColumn.setPreferredWidth(width);
            // Setting the minimum as well stops the user from dragging the column narrower than
            // width.
            tableColumn.setMinWidth(width);
        }
        catch (Exception err) { ErrorLog.log(err); }
    }
}
