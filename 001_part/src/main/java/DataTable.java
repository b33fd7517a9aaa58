/*
 * Gives table classes a shared layer over their abstract cell accessors: subclasses supply
 * storage, columns and typed getters and setters, and the concrete methods here build on them.
 * Those methods cover nearest-point lookup, copying to and from a Dataset or another table, and
 * XML, CSV and padded-text output. Methods that check abortFlag read it once on entry into a
 * local, so its value at call time decides whether their loops stop after the first pass. Many
 * methods log failures through ErrorLog; saveNamed, saveXml, allSameInColumn and the two
 * nearest-point methods also rethrow. Fixed names and messages come from the texts table, which
 * decode fills when the class loads.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable {
  /**
   * -9999 in these four fields means no row or key yet; selectNearest sets the selected pair and
   * locateNearest sets the nearest pair.
   */
  public int selectedIndex=-9999;
  public int selectedValue=-9999;
  /**
   * True when the last selectNearest picked a different row than the one selected before it.
   */
  public boolean selectionChanged=false;
  public int nearestIndex=-9999;
  public int nearestValue=-9999;
  
  public static String label;

  protected boolean ready=false;
  /**
   * Shared by all tables; loops copy it on entry, so setting it while a loop runs does not stop
   * that loop.
   */
  public static boolean abortFlag=false;
  
  public abstract void initialize() throws Exception;
  public abstract void load(String name) throws Exception;
  public abstract void save(String name) throws Exception;

  public void saveNamed(String prefix) throws Exception {
    try {
      // The file name is the prefix, then the table's name, then a fixed suffix from texts; the
      // file gets saveXml's layout.
      String fn=prefix+""+getName()+texts[18];
      saveXml(fn);
    }
    catch(Exception e) {
      ErrorLog.log(e);
      throw e;
    }
  }

  public abstract Settings getSettings() throws Exception;  
  public abstract String getName() throws Exception;
  public abstract void setName(String name);
  public abstract void setSettings(String name,Options options) throws Exception;
  public abstract void setReady(boolean flag) throws Exception;
  public abstract void clear();
  public abstract void reset();
  public abstract int addRow() throws Exception;
  public abstract void setRowCount(int n) throws Exception;
  public abstract int getRowCount();
  public abstract void removeRow(int n) throws Exception;
  public abstract int findRow(int index) throws Exception;
  public abstract void select(int row,int col) throws Exception;

  public boolean isNumericAt(int row,int col) {
    try {
      // A negative column counts as not numeric without any cell being read.
      if (col<0) return false;
      String s=getText(row,col);
      if (s.length()<1) return false;
      try {
        // Only whether the text parses matters, so text such as "NaN" passes here; hasValue
        // therefore checks the parsed value again.
        Double.parseDouble(s);
        return true;
      }
      catch(Exception e) {
      }      
    }
    catch(Exception e) {
      // An error while reading the cell is logged and counts as not numeric.
      ErrorLog.log(e);
    }
    return false;
  }
  
  public boolean allSameInColumn(String columnName) throws Exception {
    boolean abort=abortFlag;
    try {
      // An empty table counts as all-same; otherwise each row's int is compared with row 0's, and
      // the first difference returns false.
      if (getRowCount()<1) return true;
      int col=getColumnIndex(columnName);
      int a=getInt(0,col);
      for(int row=1;row<getRowCount();row++) {
        if (a!=getInt(row,col)) return false;
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
      throw e;
    }    
    return true;
  }
  
  public abstract void setBool(int row,int col,boolean how) throws Exception;
  public abstract boolean getBool(int row,int col) throws Exception;
  public abstract void setInt(int row,int col,int v) throws Exception;
  public abstract int getInt(int row,int col) throws Exception;
  public abstract void setFloat(int row,int col,float v) throws Exception;
  public abstract float getFloat(int row,int col) throws Exception;
  public abstract void setDouble(int row,int col,double v) throws Exception;
  public abstract double getDouble(int row,int col) throws Exception;
  public abstract void setText(int row,int col,String s) throws Exception;
  public abstract String getText(int row,int col) throws Exception;
  public abstract String formatAt(int row,int col,int digits) throws Exception;

  public abstract void renameColumn(String oldName,String newName) throws Exception;
  public abstract int getColumnCount();
  public abstract int addColumn(String name,ColumnType kind) throws Exception;
  public abstract void removeColumn(int column) throws Exception;
  public abstract boolean hasColumn(String name) throws Exception;
  public abstract String getColumnName(int index) throws Exception;
  public abstract ArrayList<String> getColumnNames() throws Exception;
  public abstract ColumnType getColumnType(int col) throws Exception;

  public abstract int getColumnIndex(String name) throws Exception;
  public abstract void setValue(int row,double v) throws Exception;

  public boolean getReady() { return ready; }

  public boolean selectNearest(double x,double y) throws Exception {
    boolean abort=abortFlag;
    try {
      // The key column is the table's name followed by a fixed suffix; its int at the chosen row
      // becomes selectedValue.
      String keyColumn=getName()+texts[3];
      // The x, y and key columns must all exist, even in an empty table, or the call throws with a
      // message from texts.
      if (!hasColumn(texts[2])) throw new Exception(texts[4]);
      if (!hasColumn(texts[1])) throw new Exception(texts[5]);
      if (!hasColumn(keyColumn)) throw new Exception(texts[0]);
      // find the nearest data point
      if (getRowCount()<1) return false;
      // Squared distances are compared, which picks the same row as true distances without a
      // square root; the 1.0E40 start lets any closer row replace it.
      double mindist=1.0E40;
      int xCol=getColumnIndex(texts[2]);
      int yCol=getColumnIndex(texts[1]);
      int keyCol=getColumnIndex(keyColumn);
      int index=-9999;
      for(int row=0;row<getRowCount();row++) {
        double dx=x-getDouble(row,xCol);
        double dy=y-getDouble(row,yCol);
        double distance2=dx*dx+dy*dy;
        // Strict less-than keeps the earliest of equally near rows: for (1,1) with rows at (0,0)
        // and (2,2), both give 2, so row 0 wins.
        if (distance2<mindist) {
          mindist=distance2;        
          index=row;
        }  
        if (abort) break;
      }        
      // This is computed before selectedIndex is overwritten, so it tells whether the pick moved.
      selectionChanged=index!=selectedIndex;
      selectedIndex=index;
      selectedValue=getInt(selectedIndex,keyCol);
      return true;
    }
    catch(Exception e) {
      ErrorLog.log(e);
      throw e;
    }    
  }

  public boolean locateNearest(double x,double y) throws Exception {
    boolean abort=abortFlag;
    try {
      // The fields are reset first, so an empty table or an early failure leaves no stale nearest
      // row; unlike selectNearest, this method leaves the selection fields alone.
      nearestIndex=-9999; nearestValue=-9999;
      String keyColumn=getName()+texts[3];
      if (!hasColumn(texts[2])) throw new Exception(texts[4]);
      if (!hasColumn(texts[1])) throw new Exception(texts[5]);
      if (!hasColumn(keyColumn)) throw new Exception(texts[0]);
      if (getRowCount()<1) return false;
      double mindist=1.0E40;
      int xCol=getColumnIndex(texts[2]);
      int yCol=getColumnIndex(texts[1]);
      int keyCol=getColumnIndex(keyColumn);
      for(int row=0;row<getRowCount();row++) {
        double dx=x-getDouble(row,xCol);
        double dy=y-getDouble(row,yCol);
        double distance2=dx*dx+dy*dy;
        if (distance2<mindist) {
          mindist=distance2;        
          nearestIndex=row;
        }  
        if (abort) break;
      }        
      nearestValue=getInt(nearestIndex,keyCol);
      return true;
    }
    catch(Exception e) {
      ErrorLog.log(e);
      throw e;
    }    
  }
  
  public void populateFrom(Dataset dataset) {
    boolean abort=abortFlag;
    try {
      // Records are added first, one per row, because the values below go into records 0 to
      // rowCount-1 through getRecord(row).
      for(int row=0;row<getRowCount();row++) {
        dataset.newRecord();
        if (abort) break;
      }
      for(int col=0;col<getColumnCount();col++) {
        String name=getColumnName(col);
        ColumnType kind=getColumnType(col);
        // Every column, text ones included, is registered under the table's name, but only Double,
        // Float, Int, Short and Bool cells get values; Short is read through getInt.
        int compcol=dataset.getSchema().addColumn(getName(),name,kind);
        for(int row=0;row<getRowCount();row++) {
          Column dwrcell=dataset.getRecord(row).values();
          if (kind==ColumnType.Double) dwrcell.set(compcol,getDouble(row,col));
          if (kind==ColumnType.Float) dwrcell.set(compcol,getFloat(row,col));
          if (kind==ColumnType.Int) dwrcell.set(compcol,getInt(row,col));
          if (kind==ColumnType.Short) dwrcell.set(compcol,getInt(row,col));
          if (kind==ColumnType.Bool) dwrcell.set(compcol,getBool(row,col));
          if (abort) break;
        }
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }      
  }

  public void loadFrom(Dataset dataset) {
    boolean abort=abortFlag;
    try {
      // Marks the table not ready before it grows; this method never marks it ready again.
      setReady(false);
      // One row is appended per record, but the copy below writes rows 0 to size-1, so the records
      // fill the table's first rows; those are the new rows only when the table started empty.
      for(int row=0;row<dataset.size();row++) {
        addRow();
        if (abort) break;
      }
      String tableName=getName();
      for(int col=0;col<getColumnCount();col++) {
        String name=getColumnName(col);
        // Only this table's existing columns that the schema holds under the table's name are
        // filled; the others keep what addRow gave them.
        if (!dataset.getSchema().hasColumn(tableName,name)) continue;
        ColumnType kind=dataset.getSchema().getType(tableName,name);
        int compcol=dataset.getSchema().indexOf(tableName,name);
        for(int row=0;row<dataset.size();row++) {
          // Int and Short are read as ints and Bool as booleans; every other type goes through
          // doubles.
          if ((kind==ColumnType.Int)||(kind==ColumnType.Short)) setInt(row,col,dataset.getRecord(row).values().getInt(compcol));
          else if (kind==ColumnType.Bool) setBool(row,col,dataset.getRecord(row).values().getBool(compcol));
          else setDouble(row,col,dataset.getRecord(row).values().getDouble(compcol));
          if (abort) break;
        }
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
  }
  
  public void writeFilteredCsv(String filename,String colname,double lb,double ub) {
    boolean abort=abortFlag;
    BufferedWriter writer=null;
    try {
      int col=getColumnIndex(colname);
      writer=new BufferedWriter(new FileWriter(filename));
      for(int c=0;c<getColumnCount();c++) {
        // texts[6] is written between fields; the header lists all columns even when no row passes
        // the filter.
        if (c>=1) writer.write(texts[6]);
        writer.write(getColumnName(c));
        if (abort) break;
      }
      writer.newLine();
      for(int row=0;row<getRowCount();row++) {
        double d=getDouble(row,col);
        // Bounds are inclusive: with lb 0 and ub 10, a value of 10 is written and 10.5 is not; a
        // NaN value fails both tests and is left out.
        if ((d>=lb)&&(d<=ub)) {
          for(int c=0;c<getColumnCount();c++) {
            if (c>=1) writer.write(texts[6]);
            writer.write(getText(row,c));
            if (abort) break;
          }
          writer.newLine();
        }
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
    // Closing sits in its own try after the main one, so rows written before an error still reach
    // the file.
    try {
      if (writer!=null) { writer.flush(); writer.close(); }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }    
  }
  
  public void loadXml(String filename) {
    boolean abort=abortFlag;
    try {
      // The table is initialized and marked ready before the file is checked, so a missing file
      // yields an empty, ready table instead of an error.
      initialize();
      setReady(true);
      if (!FileUtil.exists(filename)) return;
      Document document=XmlUtil.read(filename);
      // The root is the document's first child; it carries the table name and row count as
      // attributes, in saveXml's layout.
      Element docElement=(Element)document.getFirstChild();
      setName(docElement.getAttribute(texts[12]));
      int rowCount=Integer.parseInt(docElement.getAttribute(texts[17]));
      // Rows are sized before any cell is set, so setText can address each saved row number
      // directly; cells the file leaves out keep what setRowCount gave them.
      setRowCount(rowCount);
      for(Element col_element : XmlUtil.childrenNamed(docElement,texts[10])) {
        String colName=col_element.getAttribute(texts[12]);
        String colType=col_element.getAttribute(texts[15]);
        // Columns are added in file order, with their type read back from the saved description;
        // every cell value is restored as text.
        int i=addColumn(colName,ColumnType.typeFromDescription(colType));
        for(Element row_element: XmlUtil.childrenNamed(col_element,texts[14])) {
          String rowNumberS=row_element.getAttribute(texts[8]);
          int rowNumber=Integer.parseInt(rowNumberS);
          String cellValue=row_element.getAttribute(texts[16]);
          setText(rowNumber,i,cellValue);  
          if (abort) break;           
        }
        if (abort) break;
      }        
    }
    catch(Exception e) {
      // Unlike saveXml, load errors are only logged, and whatever was read so far stays in the
      // table.
      ErrorLog.log(e);
    }
  }

  public void saveXml(String filename) throws Exception {
    boolean abort=abortFlag;
    try {
      // Progress lines go to standard output before building, before writing and after writing.
      System.out.println(texts[13]+filename);
      Document document=XmlUtil.newDocument();
      Element docElement=document.createElement(texts[7]);
      document.appendChild(docElement);
      docElement.setAttribute(texts[12],getName());
      // The row count is stored apart from the cells, so loadXml can size the table before filling
      // it.
      docElement.setAttribute(texts[17],Integer.toString(getRowCount()));
      for(int col=0;col<getColumnCount();col++) {
        Element col_element=docElement.getOwnerDocument().createElement(texts[10]);
        docElement.appendChild(col_element);
        col_element.setAttribute(texts[12],getColumnName(col));
        // The type is stored as its Description, which loadXml turns back into a type through
        // typeFromDescription.
        col_element.setAttribute(texts[15],getColumnType(col).Description);
        for(int row=0;row<getRowCount();row++) {
          Element cell_element=docElement.getOwnerDocument().createElement(texts[14]);
          col_element.appendChild(cell_element);
          cell_element.setAttribute(texts[8],Integer.toString(row));
          // Each cell records its row number, so reading it back does not depend on element order.
          cell_element.setAttribute(texts[16],getText(row,col));
          if (abort) break;
        }
        if (abort) break;
      }                    
      System.out.println(texts[9]+filename);
      XmlUtil.write(document,filename);
      System.out.println(texts[11]+filename);
    }    
    catch(Exception e) {
      ErrorLog.log(e);
      // Rethrown after logging, so saveNamed and other callers see the failure.
      throw e;
    }
  }
  
  public void saveCsv(String filename) {
    boolean abort=abortFlag;
    BufferedWriter writer=null;
    try {
      writer=new BufferedWriter(new FileWriter(filename));
      for(int c=0;c<getColumnCount();c++) {
        if (c>=1) writer.write(texts[6]);
        writer.write(getColumnName(c));
        if (abort) break;
      }
      writer.newLine();
      // Same layout as writeFilteredCsv, with every row written.
      for(int row=0;row<getRowCount();row++) {
        for(int c=0;c<getColumnCount();c++) {
          if (c>=1) writer.write(texts[6]);
          writer.write(getText(row,c));
          if (abort) break;
        }
        writer.newLine();
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
    try {
      if (writer!=null) { writer.flush(); writer.close(); }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }    
  }
  
  public void saveFormatted(String filename) {
    boolean abort=abortFlag;
    BufferedWriter writer=null;
    try {
      writer=new BufferedWriter(new FileWriter(filename));
      // Column width f is the longest column name, at least 11, plus 2: names "x" and "depth" give
      // 13, so columns end at 13, 26 and so on.
      int f=11;
      for(int c=0;c<getColumnCount();c++) {
        f=Math.max(f,getColumnName(c).length());
        if (abort) break;
      }
      f+=2;
      StringBuilder sb=new StringBuilder();
      for(int c=0;c<getColumnCount();c++) {
        int e=(c+1)*f;
        sb.append(getColumnName(c));
        // Padding runs to the column's absolute end (c+1)*f, so a cell longer than f is followed
        // directly by the next cell, and that next column still ends at its own boundary.
        while (sb.length()<e) {
          sb.append(" ");
          if (abort) break;
        }
        if (abort) break;
      }
      writer.write(sb.toString());
      writer.newLine();
      for(int row=0;row<getRowCount();row++) {
        sb=new StringBuilder();
        for(int c=0;c<getColumnCount();c++) {
          int e=(c+1)*f;
          sb.append(getText(row,c));
          while (sb.length()<e) {
            sb.append(" ");
            if (abort) break;
          }
          if (abort) break;
        }
        writer.write(sb.toString());
        writer.newLine();
        if (abort) break;
      }
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
    try {
      if (writer!=null) { writer.flush(); writer.close(); }    
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
  }
  
  public int appendFrom(DataTable t) {
  boolean abort=abortFlag;
    try {
      // The old row count is the number of the first appended row: a table of 5 rows receives t's
      // rows from row 5 on.
      int record0=getRowCount();
      // col maps each column of t to the index that addColumn returned for it here.
      int[] col=new int[t.getColumnCount()];
      for(int c=0;c<t.getColumnCount();c++) {
        col[c]=addColumn(t.getColumnName(c),t.getColumnType(c));
        if (abort) break;
      }
      for(int row=0;row<t.getRowCount();row++) {
        int row1=addRow();
        for(int col0=0;col0<t.getColumnCount();col0++) {
          ColumnType type=t.getColumnType(col0);
          // A type not listed leaves the cell as addRow created it.
          if (type==ColumnType.Bool) setBool(row1,col[col0],t.getBool(row,col0));
          if (type==ColumnType.Double) setDouble(row1,col[col0],t.getDouble(row,col0));
          if (type==ColumnType.Float) setFloat(row1,col[col0],t.getFloat(row,col0));
          if (type==ColumnType.Int) setInt(row1,col[col0],t.getInt(row,col0));
          if (type==ColumnType.Short) setInt(row1,col[col0],t.getInt(row,col0));
          if (type==ColumnType.Text) setText(row1,col[col0],t.getText(row,col0));
          if (abort) break;
        }
        if (abort) break;
      } 
      return record0;
    }
    catch(Exception e) {
      ErrorLog.log(e);    
    }
    // After an error the current row count is returned, and it may include rows already appended.
    return getRowCount();    
  }
  
  // string table, stored XOR-encoded
  private static final String[] texts={
    decode(""),decode(""),decode(""),decode(""),decode(""),
    decode(""),decode(""),decode(""),decode(""),decode(""),
    decode(""),decode(""),decode(""),decode(""),decode(""),
    decode(""),decode(""),decode(""),decode("")
  };

  static {
    label=decode("");
  }

  /**
   * Each character is XORed with a key chosen by its position modulo 5, so the five keys repeat
   * along the string; applying the method twice gives back the input, and the result is interned.
   */
  private static String decode(String s) {
    char[] cs=s.toCharArray();
    for(int i=0;i<cs.length;i++) {
      int key;
      switch(i%5) {
        case 0: key=29; break;
        case 1: key=50; break;
        case 2: key=49; break;
        case 3: key=38; break;
        default: key=88; break;
      }
      cs[i]=(char)(cs[i]^key);
    }
    return new String(cs).intern();
  }

  // rows counted in long by some callers: the same cells

  public int getInt(long row,int col) throws Exception { return getInt(Math.toIntExact(row),col); }
  /**
   * Math.toIntExact throws ArithmeticException for a row outside int range, where a plain cast
   * would wrap to another row.
   */
  public float getFloat(long row,int col) throws Exception { return getFloat(Math.toIntExact(row),col); }
  public double getDouble(long row,int col) throws Exception { return getDouble(Math.toIntExact(row),col); }
  public void setInt(long row,int col,int v) throws Exception { setInt(Math.toIntExact(row),col,v); }
  public void setFloat(long row,int col,float v) throws Exception { setFloat(Math.toIntExact(row),col,v); }
  public void setDouble(long row,int col,double v) throws Exception { setDouble(Math.toIntExact(row),col,v); }

  public void fillColumn(int col,double v) throws Exception {
    // Writes v into every row through setDouble, whatever the column's type.
    for(int row=0;row<getRowCount();row++) setDouble(row,col,v);
  }

  // a number that is not the missing-value mark -9999
  public boolean hasValue(int row,int col) {
    try {
      if (!isNumericAt(row,col)) return false;
      double v=getDouble(row,col);
      // For example, "3.5" counts, while "-9999" and "NaN" do not; empty or non-numeric text has
      // already failed isNumericAt.
      return !Double.isNaN(v)&&v!=-9999;
    }
    catch(Exception e) {
      ErrorLog.log(e);
    }
    return false;
  }

  public String getColumnDescription(int col) throws Exception {
    return getColumnType(col).Description;
  }

  // a row's label in a listing of one column (ValueTableModel): its number
  public String getRowLabel(int row) {
    return Integer.toString(row);
  }

  public boolean hasColumnOfType(ColumnType kind) throws Exception {
    // Returns on the first column of that type; a table with no columns gives false.
    for(int col=0;col<getColumnCount();col++) if (getColumnType(col)==kind) return true;
    return false;
  }

  // widens the range by every value of the named column; a table without that column adds nothing
  public void collectRange(String columnName,RangeAccumulator range) throws Exception {
    if (!hasColumn(columnName)) return;
    int col=getColumnIndex(columnName);
    for(int row=0;row<getRowCount();row++) range.include(getDouble(row,col));
  }

  // each column's smallest and largest value, by column number, as updateStats last found them (none for a text column)
  public ArrayList<RangeAccumulator> columnStats=new ArrayList<RangeAccumulator>();

  public void updateStats() throws Exception {
    // The list is cleared and rebuilt in column order, so columnStats.get(c) belongs to column c
    // until the columns change.
    columnStats.clear();
    for(int col=0;col<getColumnCount();col++) {
      RangeAccumulator range=new RangeAccumulator();
      if (getColumnType(col)!=ColumnType.Text) for(int row=0;row<getRowCount();row++) range.include(getDouble(row,col));
      columnStats.add(range);
    }
  }

  // copies the rows first..first+count-1 (those that exist) to the end of the target, which gets the columns it lacks
  public void loadRows(DataTable target,long first,int count) throws Exception {
    int[] col=new int[getColumnCount()];
    // addColumn is called for every column on each call; the indexes it returns say where each
    // source column landed in the target.
    for(int c=0;c<col.length;c++) col[c]=target.addColumn(getColumnName(c),getColumnType(c));
    // The end is clipped to this table's size: first 5 and count 10 on 12 rows copy rows 5 to 11,
    // seven rows in all; a first past the end copies none.
    for(long row=first;row<Math.min(first+count,getRowCount());row++) {
      int row1=target.addRow();
      for(int c=0;c<col.length;c++) {
        // Text cells are copied as text; every other type, Bool and Int included, goes through
        // doubles.
        if (getColumnType(c)==ColumnType.Text) target.setText(row1,col[c],getText((int)row,c));
        else target.setDouble(row1,col[c],getDouble(row,c));
      }
    }
  }

  // sets a cell from a value of any kind: a Text column gets its text, a Bool column true/false, the others its number
  public void setValue(int row,int col,Object v) throws Exception {
    // A Bool cell takes a Boolean as it is and otherwise parses the trimmed text, where anything
    // but "true" in any case, such as "yes", gives false; non-numeric text for a number column
    // throws NumberFormatException.
    ColumnType kind=getColumnType(col);
    if (kind==ColumnType.Text) setText(row,col,String.valueOf(v));
    else if (kind==ColumnType.Bool) setBool(row,col,v instanceof Boolean?(Boolean)v:Boolean.parseBoolean(String.valueOf(v).trim()));
    else setDouble(row,col,v instanceof Number?((Number)v).doubleValue():Double.parseDouble(String.valueOf(v).trim()));
  }

  // adds a record to the dataset for each of the first count rows the selection names, with the row's values as columns of the table's name (text columns left out)
  public void copyRows(Dataset target,Selection rows,int count) throws Exception {
    int[] col=new int[getColumnCount()];
    // -1 marks a text column, which gets no dataset column and is skipped below.
    for(int c=0;c<col.length;c++) col[c]=getColumnType(c)==ColumnType.Text?-1:target.getSchema().addColumn(getName(),getColumnName(c),getColumnType(c));
    for(int i=0;i<count;i++) {
      int row=Math.toIntExact(rows.get(i));
      // A new record is made for each of the count entries, so a row named twice in the selection
      // is copied twice.
      Column values=target.newRecord().values();
      for(int c=0;c<col.length;c++) {
        if (col[c]<0) continue;
        // Bool cells keep their boolean; Int, Short, Float and Double cells all go through
        // getDouble.
        if (getColumnType(c)==ColumnType.Bool) values.set(col[c],getBool(row,c));
        else values.set(col[c],getDouble(row,c));
      }
    }
  }

}
