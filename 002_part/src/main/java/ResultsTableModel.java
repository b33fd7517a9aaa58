/*
 * Presents a list of ResultRow objects as a read-only three-column table whose first row is the
 * list's last element. Cells show each row's title, subtitle and note, and any out-of-range column
 * or error yields the labels[0] fallback string.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultsTableModel extends AbstractTableModel
  {
  protected ArrayList<ResultRow> rows=new ArrayList<ResultRow>(); 
  final WidgetContainer owner;

  public ResultsTableModel(WidgetContainer owner, ArrayList rows)
    {
    super();
    this.owner=owner;
    // Stores the caller's list reference in place of the one created at declaration, so later
    // changes to that list show up in the table.
    this.rows=rows;
   }
  @Override
  public Object getValueAt(int row, int column) 
    {
    try
      {
      // Reverses order: with five rows, table row 0 reads index 4 and row 1 reads index 3.
      int index=rows.size()-row-1;
      ResultRow comp=rows.get(index);
      if(column == 0) return comp.title;
      if(column==1) return comp.subtitle;
      if(column == 2) return comp.note;
      return labels[0];
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    // Reached only when the lookup threw, for example on a row index outside the list; the error
    // is logged first.
    return labels[0];
    }
  @Override
  public int getRowCount()
    {
    if(rows==null) return 0;
    return rows.size();
    }
  @Override
  public int getColumnCount()
    {
    // A null list reports no columns as well as no rows, so the table shows nothing.
    if(rows==null) return 0;
    return 3;
    }
  @Override
  public String getColumnName(int column)
    {
    try
      {
      // Header order does not follow label order: column 0 uses labels[2] and column 1 uses
      // labels[1].
      if(column==0) return labels[2];
      if(column==1) return labels[1];
      if(column==2) return labels[3];
      return labels[0];
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    return labels[0];
    }
  @Override
  public boolean isCellEditable(int row,int column)
    {
    return false;
    }
  private static final String[] labels;
  static
    {
    // every entry is decoded with a repeating five-value XOR key
    String[] encoded={"","","",""};
    labels=new String[encoded.length];
    for(int n=0; n<encoded.length; n++) labels[n]=decode(encoded[n]);
    }
  private static String decode(String text)
    {
    char[] chars=text.toCharArray();
    for(int i=0; i<chars.length; i++)
      {
      int key;
      switch(i%5)
        {
        case 0: key=1; break;
        case 1: key=109; break;
        case 2: key=113; break;
        case 3: key=66; break;
        default: key=22; break;
        }
      chars[i]=(char)(chars[i]^key);
      }
    return new String(chars).intern();
    }
  }
