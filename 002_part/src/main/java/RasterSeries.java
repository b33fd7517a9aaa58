/*
 * Reads and rewrites per-trace binary files laid out as rows of 4-byte floats, with their location
 * and sizes taken from load. secondaryGrid supplies the trace range (its x extent) and the row
 * offset (its minimum y), and maps each trace and row to coordinates. sampleInto and buildGrid
 * turn one float field into grid points. clearValue and processAll overwrite a field, and
 * writeBack copies dataset columns into a record file. buildPlot builds a Dataset from a trace's
 * sample and record files.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class RasterSeries
{
   public RasterSeries()  
   {
      loaded = false;
   }

   public boolean isLoaded()
   {
      return this.loaded;
   }

   public void load(String path)
   {
      try
      {
	 // The flag is cleared first and set only after every setting is read, so a failed load leaves
	 // the file methods returning early.
	 this.loaded = false;

	 basePath = path;

	 filePrefix = basePath + STRINGS[16];
	 
	 String gridPath = path + STRINGS[11];

	 this.primaryGrid = new AppFlags(gridPath);

	 String driftGridPath = path + STRINGS[17];

	 this.secondaryGrid = new AppFlags(driftGridPath);

	 String settingsPath = path + STRINGS[10];

	 settings.read(settingsPath);

	 scaleY = (float)settings.getDouble(STRINGS[14]);

	 scaleX = (float)settings.getDouble(STRINGS[13]);
	 
	 rowCount = settings.getInt(STRINGS[15]);

	 // pageCount is the number of floats per row in the sample file; stride is the number per row
	 // in the record file.
	 pageCount = settings.getInt(STRINGS[12]);
	 
	 stride = settings.getInt(STRINGS[18]);

	 this.loaded = true;
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public int sampleInto(int driftField, AppFlags grid, int traceno)
   {
      try
      {
	 if ( !loaded ) return 0;

	 String filePath = filePrefix + Integer.toString(traceno) + STRINGS[1];

	 if ( !FileUtil.exists(filePath) ) return 0;

	 // The record file holds rowCount rows of stride floats at 4 bytes each; for example, 100 rows
	 // with stride 8 is 3200 bytes.
	 int total = rowCount * 4 * stride;

	 ByteBuffer data = BufferFactory.allocate(1, total);

	 RandomAccessFile rf = new RandomAccessFile(filePath, STRINGS[0]);

	 rf.read(data.array(), 0, total);
 
	 rf.close();

	 int count  = 0;

	 for (int row = 0 ; row < rowCount ; row++)
	 {
	    // Example: stride 8, row 3 and driftField 1 give base 96, slot 3 and byte 108, because the
	    // field index is offset past slots 0 and 1.
	    int base = 4 * row * stride;

	    int slot = 2 + driftField;

	    int driftByteIndex   = base + 4 * slot;

	    // Rows are shifted by getOffset, so row 0 matches the grid's lowest y.
	    double sourceInline  = secondaryGrid.xAt(traceno, row + getOffset());

	    double sourceXline   = secondaryGrid.yAt(traceno, row + getOffset());

	    float driftValue = data.getFloat(driftByteIndex);

	    // Only values above 1.0 become points, so the -9999 written by clearValue is never added.
	    if ( driftValue > 1.00f ) {  grid.addPoint(sourceInline, sourceXline, driftValue, 1.0f); count++; }
	 }

	 return count;
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
	 
	 return 0;
      }
   }


   public AppFlags buildGrid(int driftField)
   {
      try
      {
	 int count = 0;

	 AppFlags g = AppContext.getInstance().createGrid();

	 g.reset();

	 // Traces run from the grid's minimum x to its maximum x inclusive; a trace with no record
	 // file adds nothing.
	 for (int traceno = getFirstIndex() ; traceno <= getLastIndex() ; traceno++)
	 {
	    count += sampleInto(driftField, g, traceno);
	 }

	 // When no points were added, null is returned and setOrder and complete are not called.
	 if ( count < 1 ) return null;

	 g.setOrder(4);

	 g.complete();

	 return g;
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
	 
	 return null;
      }
   }

   public void writeBack(Dataset ds, int traceno)
   {
      try
      {
	 if ( !loaded ) return;

	 String filePath = filePrefix + Integer.toString(traceno) + STRINGS[1];

	 if ( !FileUtil.exists(filePath) ) return;

	 int total = rowCount * 4 * stride;

	 ByteBuffer data = BufferFactory.allocate(1, total);

	 RandomAccessFile rf = new RandomAccessFile(filePath, STRINGS[0]);

	 rf.read(data.array(), 0, total);
 
	 rf.close();

	 // Two leading columns plus four field columns make six; ColumnNames.nameOf is called with 1
	 // to 4.
	 int count = 4;

	 int fc = 2 + count;

	 int[] ic = new int [ fc];
	 
	 ic[ 0] = ds.getSchema().addColumn(STRINGS[6], STRINGS[7], ColumnType.Double);

	 ic[ 1] = ds.getSchema().addColumn(STRINGS[6], STRINGS[3], ColumnType.Double);

	 for (int j = 0 ; j < count ; j++)
	 {
	    String fn = ColumnNames.nameOf(j + 1);

	    ic[j + 2] = ds.getSchema().addColumn(STRINGS[6], fn, ColumnType.Double);
	 }

	 // ds must hold at least rowCount records; only slots 2 to 5 are overwritten, and slots 0 and
	 // 1 keep the values read from the file.
	 for (int row = 0 ; row < rowCount ; row++)
	 {
	    Column cs = ds.getRecord(row).values();

	    int base = 4 * row * stride;

	    for (int j = 2 ; j < fc ; j++)
	    {
	       data.putFloat(base + j * 4, cs.getFloat(ic[j]));
	    }
	 }

	 // Reopening starts the write at byte 0, so the whole buffer replaces the rows just read.
	 rf = new RandomAccessFile(filePath, STRINGS[0]);

	 rf.write(data.array(), 0, total);
 
	 rf.close();
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }


   public float meanAbs(float[] v)
   {
      try
      {
	 float result = 0.0f;

	 for (int i = 0 ; i < v.length ; i++)
	 {
	    result += Math.abs(v[i]);
	 }

	 // An empty array gives 0 divided by 0, which is NaN rather than an exception; {-2, 4} gives 6
	 // / 2 = 3.
	 return result / (float)v.length;
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
	 
	 return 0.0f;
      }
   }

   public void processAll(int field)
   {
      try
      {
	 for (int traceno = getFirstIndex() ; traceno <= getLastIndex() ; traceno++)
	 {
	    clearValue(field, traceno);
	 }
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public void clearValue(int field, int traceno)
   {
      try
      {
	 if ( !loaded ) return;

	 String filePath = filePrefix + Integer.toString(traceno) + STRINGS[1];

	 if ( !FileUtil.exists(filePath) ) return;

	 int total = rowCount * 4 * stride;

	 ByteBuffer data = BufferFactory.allocate(1, total);

	 RandomAccessFile rf = new RandomAccessFile(filePath, STRINGS[0]);

	 rf.read(data.array(), 0, total);
 
	 rf.close();

	 for (int row = 0 ; row < rowCount ; row++)
	 {
	    int base = 4 * row * stride;

	    int driftByteIndex   = base + 4 * (field + 2);

	    // Every row's field becomes -9999, which sampleInto skips because it is not above 1.0.
	    data.putFloat(driftByteIndex, -9999.0f);
	 }

	 rf = new RandomAccessFile(filePath, STRINGS[0]);

	 rf.write(data.array(), 0, total);
 
	 rf.close();
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public Dataset buildPlot(int traceno)
   {
      try
      {
	 Dataset ds = new Dataset();

	 if ( !this.loaded ) return ds;

	 String filePath1 = this.filePrefix + Integer.toString(traceno) + STRINGS[9];

	 String filePath2 = this.filePrefix + Integer.toString(traceno) + STRINGS[1];

	 if ( !FileUtil.exists(filePath1) ) return ds;

	 if ( !FileUtil.exists(filePath2) ) return ds;

	 // Each file is read whole before any record is built: the sample file has pageCount floats
	 // per row, the record file stride floats per row.
	 int total1 = rowCount * 4 * this.pageCount;

	 int total2 = rowCount * 4 * this.stride;

	 ByteBuffer data1 = BufferFactory.allocate(0, total1);

	 ByteBuffer data2 = BufferFactory.allocate(1, total2);

	 RandomAccessFile rf = new RandomAccessFile(filePath1, STRINGS[0]);

	 rf.read(data1.array(), 0, total1);
 
	 rf.close();

	 rf = new RandomAccessFile(filePath2, STRINGS[0]);

	 rf.read(data2.array(), 0, total2);
 
	 rf.close();

	 float[] v = new float[ this.pageCount];

	 int trace_ic =  ds.getSchema().addColumn(STRINGS[6], STRINGS[5], ColumnType.Int  );

	 int cdp_ic   =  ds.getSchema().addColumn(STRINGS[6], STRINGS[4], ColumnType.Int  );

	 int inline_ic   =  ds.getSchema().addColumn(STRINGS[6], STRINGS[2], ColumnType.Double  );

	 int xline_ic    =  ds.getSchema().addColumn(STRINGS[6], STRINGS[8], ColumnType.Double);
	 
	 int count = 4;

	 int fc = 2 + count;

	 int[] ic = new int [ fc];

	 ic[ 0] = ds.getSchema().addColumn(STRINGS[6], STRINGS[7], ColumnType.Double);

	 ic[ 1] = ds.getSchema().addColumn(STRINGS[6], STRINGS[3], ColumnType.Double);

	 for (int j = 0 ; j < count ; j++)
	 {
	    String fn = ColumnNames.nameOf(j + 1);

	    ic[j + 2] = ds.getSchema().addColumn(STRINGS[6], fn, ColumnType.Double);
	 }

	 float minvalue =  Float.MAX_VALUE;

	 float maxvalue =  Float.MIN_VALUE;

	 for (int row = 0 ; row < rowCount ; row++)
	 {
	    Record rcd = ds.newRecord();

	    Column cs = rcd.values();

	    cs.set(trace_ic, traceno);

	    cs.set(cdp_ic, row + getOffset());

	    double source_inline  = secondaryGrid.xAt(traceno, row + getOffset());

	    double source_xline   = secondaryGrid.yAt(traceno, row + getOffset());

	    cs.set(inline_ic, source_inline);

	    cs.set(xline_ic, source_xline);

	    int base1 = 4 * row * this.pageCount;

	    for (int i = 0 ; i < this.pageCount ; i++)
	    {
	       v[i] = data1.getFloat(base1 + i * 4);
	    }

	    int base2 = 4 * row * this.stride;

	    // Slots 0 to 5 go to the six columns in order, so slot 2+k lands in field column k+1, the
	    // same layout that sampleInto and writeBack use.
	    for (int j = 0 ; j < fc ; j++)
	    {
	       float value = data2.getFloat(base2 + j * 4);

	       cs.set(ic[j], (double)value);
	    }

	    float curvalue = meanAbs(v);

	    minvalue = Math.min(minvalue, curvalue);

	    maxvalue = Math.max(maxvalue, curvalue);

	    rcd.getSamples().write(v, this.pageCount);

	    rcd.getSamples().setStep(this.scaleY);

	    rcd.getSamples().setHorizontalScale(this.scaleX);
	 }



	 ds.legend().addEntry(ColumnNames.nameOf(1), Color.black, 5, MarkerShape.FilledSquare);

	 ds.legend().addEntry(ColumnNames.nameOf(2), Color.magenta, 5, MarkerShape.FilledSquare);

	 ds.legend().addEntry(ColumnNames.nameOf(3), Color.cyan, 5, MarkerShape.FilledSquare);

	 ds.legend().addEntry(ColumnNames.nameOf(4), Color.black, 5, MarkerShape.FilledSquare);

	 return ds;
      }
      catch (Exception e)
      {
	 // An unloaded state or a missing file returns an empty dataset, but an exception returns
	 // null, so callers must handle both.
	 ErrorLog.log(e);
	 
	 return null;
      }
   }

   /**
    * Row 0 of every file corresponds to this y value in secondaryGrid.
    */
   public int getOffset()
   {
      return this.secondaryGrid.minY();
   }

   public int getFirstIndex()
   {
      return this.secondaryGrid.minX();
   }

   public int getLastIndex()
   {
      return this.secondaryGrid.maxX();
   }

   public AppFlags getGrid()
   {
      return this.secondaryGrid;
   }

   // Undoes the XOR masking of a stored text entry.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();

      int i = 0;

      if (chars.length > 0) do
      {
	 int mask;

	 // Five masks cycle by position, and XOR with the same mask undoes itself.
	 switch (i % 5)
	 {
	    case 0:
	       mask = 8;
	       break;
	    case 1:
	       mask = 79;
	       break;
	    case 2:
	       mask = 80;
	       break;
	    case 3:
	       mask = 71;
	       break;
	    default:
	       mask = 98;
	       break;
	 }

	 chars[i] = (char)(chars[i] ^ mask);

	 i++;
      }
      while (i < chars.length);

      return new String(chars).intern();
   }

   protected boolean loaded;

   protected Metadata settings = new Metadata();

   protected AppFlags primaryGrid;

   protected AppFlags secondaryGrid;

   protected int rowCount;

   protected int pageCount;

   protected int stride;

   protected String filePrefix;

   protected String basePath;

   protected float scaleX;

   protected float scaleY;

   /**
    * Decoded once at class initialisation. Entries 1 and 9 are per-trace file suffixes, 16 the
    * prefix suffix, 10, 11 and 17 the settings and grid suffixes, and 12 to 15 and 18 the setting
    * keys.
    */
   private static final String[] STRINGS =
   {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
   };
}
