/*
 * Holds a set of points, each an integer x and y with a float width and height, plus a double
 * origin, and moves them between a column table and four parallel arrays. A new store starts with
 * an empty four-column table. The stream constructor checks a magic number and then reads one of
 * two layouts: version 1000 goes into the table, which unpack then turns into arrays, and version
 * 1001 goes straight into the arrays. save always writes version 1001 from the arrays, so the
 * arrays, not the table, must be current before saving.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PointStore {
   
  final CellGrid         owner;   
  public int             kind; 
  public double          originX,originY; 
  protected DataTable columns;
  /**
   * Column indices returned by addColumn; they refer to the table and mean nothing once columns
   * has been set to null.
   */
  protected int         xColumn,yColumn,widthColumn,heightColumn;   
  public int           extraCount,count; 
  public int[]         xCoords;
  public int[]         yCoords; 
  public float[]       widths,heights; 
     
  // instantiates point store
  public PointStore(CellGrid owner,double originX,double originY)
  {     
    this.owner = owner; 
    columns = new MemoryTable();
    count = 0;
    try {
      columns = new MemoryTable();
      this.originX = originX;
      this.originY = originY;
      this.xColumn = columns.addColumn(strings[5],ColumnType.Int);  
      this.yColumn = columns.addColumn(strings[4],ColumnType.Int);  
      this.widthColumn = columns.addColumn(strings[2],ColumnType.Float);  
      this.heightColumn = columns.addColumn(strings[1],ColumnType.Float);     
    }
    catch(Exception e) { ErrorLog.log(e); }
  } 
    
  // saves point data in binary form
  public void save(RandomAccessFile stream) 
  { int i; 
  
    try {
      // An empty store writes nothing at all, not even the magic number or version, so no header
      // is left at this stream position.
      if(count < 1) return; 
     
      int version = 1001;
      stream.writeInt(876332);
      stream.writeInt(version);
        
      switch(version) 
      {  
      case 1001:    
          stream.writeDouble(originX); 
          stream.writeDouble(originY);  
          
          // Each point takes four 4-byte values, so 16 bytes; for example 3 points give a 48-byte
          // block after the count.
          int size = count * 4 * 4; 
          ByteBuffer buffer = BufferFactory.allocate(0,size);
          stream.writeInt(count); 
          for(i=0;i<count;++i) {
            buffer.putInt(xCoords[i]);
            buffer.putInt(yCoords[i]); 
            buffer.putFloat(widths[i]); 
            buffer.putFloat(heights[i]); }
          stream.write(buffer.array(),0,size); 
        break;        
      }          
    }
    catch(Exception e) { ErrorLog.log(e); }
  }   
   
  // reads point data
  public PointStore(CellGrid owner,RandomAccessFile stream) throws Exception
  {  int i,size; 
  
    this.owner = owner;
    columns = new MemoryTable();
    count = 0;
    try {
      int magic = stream.readInt();
      if(magic != 876332)
        throw new Exception(strings[0]); 
      int version = stream.readInt();
      this.xColumn = columns.addColumn(strings[5],ColumnType.Int);  
      this.yColumn = columns.addColumn(strings[4],ColumnType.Int);  
      this.widthColumn = columns.addColumn(strings[2],ColumnType.Float);  
      this.heightColumn = columns.addColumn(strings[1],ColumnType.Float);
      switch(version) { 
      case 1000: 
          originX = stream.readDouble();
          originY = stream.readDouble();
                  
          count = stream.readInt();
          // Rejects a negative count or one larger than the remaining bytes could hold at 16 per
          // point, before any rows are added; for example 160 remaining bytes allow at most 10
          // points.
          if(count < 0 || count > (stream.length() - stream.getFilePointer()) / 16)
            throw new Exception(strings[0]);
          for(i=0;i<count;++i) { 
            int row = columns.addRow();
            columns.setInt(row,xColumn,stream.readInt());
            columns.setInt(row,yColumn,stream.readInt());            
            columns.setFloat(row,widthColumn,stream.readFloat());  
            columns.setFloat(row,heightColumn,stream.readFloat()); } 
          // Version 1000 data is read into the table first, so unpack must run to fill the arrays
          // and drop the table.
          this.unpack();   
        break;       
                 
      case 1001:   // stream version 1001 stores the arrays directly
          // No table is kept for this layout, so a later unpack call returns at once because
          // columns is null.
          columns = null; 
          originX = stream.readDouble();
          originY = stream.readDouble();
                  
          count = stream.readInt();
          if(count < 0 || count > (stream.length() - stream.getFilePointer()) / 16)
            throw new Exception(strings[0]);
          xCoords = new int[count]; 
          yCoords = new int[count]; 
          widths = new float[count]; 
          heights = new float[count];   
          size = count * 4 * 4;         
          ByteBuffer buffer = BufferFactory.allocate(0,size);         
          stream.read(buffer.array(),0,size);     
          // Values are read back in the same x, y, width, height order that save writes them.
          for(i=0;i<count;++i) {
            xCoords[i] = buffer.getInt(); 
            yCoords[i] = buffer.getInt();
            widths[i] = buffer.getFloat();
            heights[i] = buffer.getFloat(); }
        break;  
      
      default: throw new Exception(strings[3]);          
      }    
    } 
    catch(Exception e) {
      // The error is logged and then rethrown, so the constructor fails and the caller never
      // receives a partly read store.
      ErrorLog.log(e);
      throw e; } 
  } 
  
  // copies the point table columns into arrays and releases the table
  public void unpack()
  { int i,coordinate; 
    
    try {
      if(columns == null)
        return; 
      // The table's row count decides the array sizes and replaces any earlier count.
      count = columns.getRowCount(); 
      if(count < 0) return; 
           
      xCoords = new int[count]; 
      yCoords = new int[count]; 
      widths = new float[count]; 
      heights = new float[count]; 
     
      for(i=0;i<count;++i) {   
        coordinate = columns.getInt(i,xColumn); 
        xCoords[i] = coordinate;   
        coordinate = columns.getInt(i,yColumn); 
        yCoords[i] = coordinate;                 
        widths[i] = columns.getFloat(i,widthColumn); 
        heights[i] = columns.getFloat(i,heightColumn); 
      }   
      // Dropping the table turns later unpack calls into no-ops, so the arrays are not rebuilt
      // from the old columns.
      columns = null;   
    }
    catch(Exception e) { ErrorLog.log(e); } 
  }

  private static final String[] strings;
  // decodes the string table
  static {
   // Decodes six strings into slots 0 to 5 in order by XORing each character with a key chosen by
   // its position modulo 5, then interns each result.
   strings=new String[6];
   int slot=-1;
   int next=0;
   String source="";
   while(true){
    char[] chars = source.toCharArray();
    for(int more=1,pos=0;more!=0;++pos){
     if(pos>=chars.length){
      break;
     }
     char c = chars[pos];
     switch(pos%5){
      case 0:
       c^=101;
       break;
      case 1:
       c^=59;
       break;
      case 2:
       c^=88;
       break;
      case 3:
       c^=88;
       break;
      default:
       c^=105;
       break;
     }
     chars[pos]=c;
     more=next;
    }
    String t=new String(chars);
    t=t.intern();
    switch(slot){
     case 0:
      strings[1]=t;
      source="";
      slot=1;
      next=2;
      break;
     case 1:
      strings[2]=t;
      source="";
      slot=2;
      next=3;
      break;
     case 2:
      strings[3]=t;
      source="";
      slot=3;
      next=4;
      break;
     case 3:
      strings[4]=t;
      source="";
      slot=4;
      next=5;
      break;
     case 4:
      strings[5]=t;
      slot=-1;
      break;
     default:
      strings[0]=t;
      source="";
      slot=0;
      next=1;
      break;
    }
    if(slot==-1){
     break;
    }
   }
  }
}
