/*
 * A task that adds a float column to the data manager's table and fills it from a text file.
 * execute resolves three column indices in the primary table, adds the column and presets every
 * row to -9999, then reads the file line by line. A three-token record with a matching first token
 * resets a per-block counter and calls loadDocument, which loads the shot of the matching
 * primary-table row into document. Later matching records advance the counter and, when they have
 * two tokens, pass it to setSample. setSample writes seconds plus offset into the row that the
 * loaded shot maps that counter to, so each block's header must come before its samples.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class FileLoader extends AbstractTask
{
	/**
	 * When no file exists at this path, execute returns false before touching any table.
	 */
	public String filePath = "";
	public String columnName = s[5];
	/**
	 * Added to every value written, e.g. 1.5 with offset 0.25 stores 1.75.
	 */
	public double offset = 0.0;
	
	protected int idIndex, timeIndex, valueIndex;
	/**
	 * Column positions in the currently loaded document, refreshed by each loadDocument and read
	 * by setSample.
	 */
	protected int matchIndex, targetIndex;
	protected DataTable table;
	
	protected Dataset document;
	protected DataTable valueArray;
	/**
	 * Handle of the column added in execute; setSample writes through it.
	 */
	protected int columnHandle;
	
	public FileLoader()
	{
		super();
		
		active = true;
		title = s[6];
		repeatable = false;
		
		bufferSize = 512;
	}
	
	@Override protected void reset()
	{}
	
	/**
	 * Clears document first, so when no primary-table row matches, document stays null and the
	 * following setSample calls return at once until the next header. Only the first row whose
	 * valueIndex column equals id and whose timeIndex column equals time is used.
	 */
	protected void loadDocument(int id, int time) throws Exception
	{
		boolean test = LoopFlags.singlePass;
		
		try
		{
			document = null;
			
			AppContext context = AppContext.getInstance();
			
			for (int n = 0; n < table.getRowCount(); n++)
			{
				int thisTime = table.getInt(n, timeIndex);
				int thisID = table.getInt(n, valueIndex);
				
				if (thisTime != time || thisID != id)
				{
					// With LoopFlags.singlePass set, the scan stops at the first non-matching row
					// instead of continuing.
					if (test == true)
						break;
					
					continue;
				}
				
				// The matched row's idIndex column selects which shot loadShot reads into the new
				// document.
				int documentID = table.getInt(n, idIndex);
				
				document = new Dataset();

				context.loadShot(document, documentID, false);
				
				// Both positions come from the same schema group s[8]; the return ends the scan
				// after the first match.
				matchIndex = document.getSchema().indexOf(s[8], s[9]);
				targetIndex = document.getSchema().indexOf(s[8], s[7]);
				
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Finds the first document record whose matchIndex value equals index, then writes val into
	 * the value table at the row held in that record's targetIndex field. No match means nothing
	 * is written.
	 */
	protected void setSample(int index, float seconds) throws Exception
	{
		boolean test = LoopFlags.singlePass;
		
		try
		{
			if (document == null)
				return;
			
			float val = seconds + (float) offset;
			
			for (int n = 0; n < document.size(); n++)
			{
				int thisIndex = document.getRecord(n).values().getInt(matchIndex);
				
				if (thisIndex != index)
				{
					if (test == true)
						break;
					
					continue;
				}
				
				thisIndex = document.getRecord(n).values().getInt(targetIndex);
				
				valueArray.setFloat(thisIndex, columnHandle, val);
				
				break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	// Load
	@Override public boolean execute(ProgressListener dialog) 
	{
		boolean test = LoopFlags.singlePass;
		
		try
		{
			// This early return leaves failed unset and errorMessage untouched, unlike the failure
			// path at the end.
			if (FileUtil.exists(filePath) == false)
				return false;
			
			AppContext context = AppContext.getInstance();
			
			//--------------------
			
			table = context.getPrimaryTable();
			
			timeIndex = table.getColumnIndex(s[4]);
			valueIndex = table.getColumnIndex(s[2]);
			idIndex = table.getColumnIndex(s[0]);
			
			//---
			
			valueArray = context.getDataManager().getTable();
			
			// The column is added and every row preset to -9999 before the file is read, so rows
			// that receive no sample keep -9999.
			columnHandle = valueArray.addColumn(columnName, ColumnType.Float);
			
			dialog.setMessage(s[3]);
			
			for (int n = 0; n < valueArray.getRowCount(); n++)
			{
				valueArray.setFloat(n, columnHandle, -9999.0f);
				
				// Progress is reported every 10000 rows; for example, row 20000 of 80000 reports
				// 25.0.
				if (n % 10000 == 0)
					dialog.setProgress(100.0 * (double) n / (double) valueArray.getRowCount());
				
				if (test == true)
					break;
			}
				
			// Progress is reset before the file phase, which reports only messages.
			dialog.setProgress(0.0);
			dialog.setMessage(s[1]);

			BufferedReader buffy = new BufferedReader(new FileReader(filePath));
			
			// The finally closes the reader even when parsing or loading throws, and the outer
			// catch then records the failure.
			try
			{
				String input = buffy.readLine();
				
				int grid = 1, timeIndex = -9999, sampleIndex = -9999;
					
				while (true)
				{
					// cancelled is checked once per line, so cancelling stops at the next line
					// without committing.
					if (input == null || cancelled)
						break;
					
					if (!input.startsWith(""))
					{
						ArrayList<String> tokens = CsvParser.split(input, false);
	
						if (tokens.size() >= 1)
						{
							if (tokens.get(0).equalsIgnoreCase(""))
							{
								// Float.parseFloat throws on a malformed value, and that aborts
								// the whole load through the outer catch.
								if (tokens.size() == 2)
									setSample(grid, Float.parseFloat(tokens.get(1)));
								
								// The counter advances on every matching record, so a record
								// without a value still uses up a position.
								grid++;
							}
			
							if (tokens.size() == 3)
							{
								if (tokens.get(0).equalsIgnoreCase(""))
								{
									grid = 1;
									
									// Integer.parseInt throws on malformed header values; the
									// first is passed as id and the second as time.
									loadDocument(Integer.parseInt(tokens.get(1)), Integer.parseInt(tokens.get(2)));
								}
							}
						}
					}
					
					input = buffy.readLine();
					
					if (test == true)
						break;
				}
			}
			finally
			{
				buffy.close();
			}
			
			// Changes are committed only after the whole file has been read without an exception.
			context.commitChanges();
			
			return true;
		}
		catch (Exception ex)
		{
			// Any failure is logged, its message is kept in errorMessage, failed is set, and false
			// is returned.
			ErrorLog.log(ex);
			
			errorMessage = ex.getMessage();
			
			failed = true;
			
			return false;
		}
	}
	
	/**
	 * Filled by the static block below and indexed by every column name, message and schema key
	 * above.
	 */
	private static final String[] s;
	
	static {
	    // Uses the same slot-by-slot scheme as the other string table, with ten slots and its own
	    // five keys chosen by position mod 5. State 8 writes slot 9 and publishes the array to s.
	    String[] decoded = new String[10];
	    String[] target = decoded;
	    int slot = 0;
	    String text = "";
	    int state = -1;
	    decode:
	    while (true) {
	        String source = text;
	        int current = state;
	        char[] chars = source.toCharArray();
	        int length = chars.length;
	        char[] buffer = chars;
	        int index = 0;
	        int key;
	        boolean passDone = false;
	        while (true) {
	            if (!passDone) {
	                char[] work = buffer;
	                int position = index;
	                if (length > 0) do {
	                    switch (index % 5) {
	                        case 0:
	                            key = 113;
	                            break;
	                        case 1:
	                            key = 80;
	                            break;
	                        case 2:
	                            key = 125;
	                            break;
	                        case 3:
	                            key = 85;
	                            break;
	                        default:
	                            key = 127;
	                            break;
	                    }
	                    work[position] = (char)(work[position] ^ key);
	                    ++index;
	                    if (length != 0) break;
	                    work = buffer;
	                    position = length;
	                } while (true);
	                passDone = true;
	                continue;
	            }
	            if (length <= index) {
	                break;
	            }
	            passDone = false;
	        }
	        text = new String(buffer).intern();
	        switch (current) {
	            case 0: {
	                target[slot] = text;
	                target = decoded;
	                slot = 2;
	                text = "";
	                state = 1;
	                continue;
	            }
	            case 1: {
	                target[slot] = text;
	                target = decoded;
	                slot = 3;
	                text = "";
	                state = 2;
	                continue;
	            }
	            case 2: {
	                target[slot] = text;
	                target = decoded;
	                slot = 4;
	                text = "";
	                state = 3;
	                continue;
	            }
	            case 3: {
	                target[slot] = text;
	                target = decoded;
	                slot = 5;
	                text = "";
	                state = 4;
	                continue;
	            }
	            case 4: {
	                target[slot] = text;
	                target = decoded;
	                slot = 6;
	                text = "";
	                state = 5;
	                continue;
	            }
	            case 5: {
	                target[slot] = text;
	                target = decoded;
	                slot = 7;
	                text = "";
	                state = 6;
	                continue;
	            }
	            case 6: {
	                target[slot] = text;
	                target = decoded;
	                slot = 8;
	                text = "";
	                state = 7;
	                continue;
	            }
	            case 7: {
	                target[slot] = text;
	                target = decoded;
	                slot = 9;
	                text = "";
	                state = 8;
	                continue;
	            }
	            case 8: {
	                target[slot] = text;
	                s = decoded;
	                break decode;
	            }
	        }
	        target[slot] = text;
	        target = decoded;
	        slot = 1;
	        text = "";
	        state = 0;
	    }
	}
}
