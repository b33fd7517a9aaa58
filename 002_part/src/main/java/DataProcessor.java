/**
 * Counts, for each distinct integer label in two columns of the data manager's table, how many
 * rows have a signal above 0.1. It then writes those counts into a new integer column of the
 * secondary table and of the primary table. execute fills both Cache maps in one pass over the
 * rows, then calls fillValues once per table. fillValues looks up each row's label in the matching
 * map. The static cancelled flag is checked once per row in both loops and ends them early. The
 * counts live in instance fields that execute never clears.
 */
public class DataProcessor extends AbstractTask {
	
	protected Cache<BinEntry> firstBins = new Cache<BinEntry>();
	protected Cache<BinEntry> secondBins = new Cache<BinEntry>();

	public static boolean cancelled;
	
	public DataProcessor() {
		super();
		
		active = true;
		
		title = keys[0];
		
		repeatable = false;
		bufferSize = 512;
		autoStart = true;
		if (cancelled) {
			AppContext.flag++;
		}
	}
	
	/**
	 * For each row, reads the label from the column named after the table plus a suffix key and
	 * writes that label's count, or 0 if it has no entry, into a newly added Int column. Listeners
	 * are then notified of the new column. Exceptions are logged, not rethrown.
	 */
	protected void fillValues(
			Cache<BinEntry> entries, 
			DataTable table) {
		try {
			int sourceLabel = table.getColumnIndex(table.getName() + keys[5]);
			
			int destinationLabel = table.addColumn(keys[6], ColumnType.Int);
			
			int value = 0;
			
			for (int i = 0; i < table.getRowCount(); i++) {
				// Reset per row so that a label with no bin gets 0 instead of the previous row's
				// count.
				value = 0;
				int row = table.getInt(i, sourceLabel);
				if (entries.contains(row)) {
					BinEntry entry = entries.get(row);
					value = entry.count;
				}				
				table.setInt(i, destinationLabel, value);
				
				if(cancelled) break;
			}
			
			// The notification also runs after a cancelled loop, so a partly filled column is
			// still announced.
			AppContext pm = AppContext.getInstance();
			pm.notifyChanged(table, keys[6]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean execute(ProgressListener l) {
		try {
			AppContext ctx = AppContext.getInstance();
			
			DataTable table = ctx.getDataManager().getTable();
			
			int bigX = -9999;
			if (table.hasColumn(keys[2])) {
				bigX = table.getColumnIndex(keys[2]);
			}
			
			int bigY = -9999;
			if (table.hasColumn(keys[1])) {
				bigY = table.getColumnIndex(keys[1]);
			}
			
			int signal = table.getColumnIndex(keys[4]);
			
			l.setMessage(keys[3]);
			
			// bin the data into the entries
			for(long i = 0; i< table.getRowCount();i++){
				float v = table.getFloat(i, signal);
				// Only rows whose signal exceeds 0.1 are counted; a row with signal 0.05 adds to
				// neither map.
				if(v > 0.1f) {
					int xL = table.getInt(i, bigX);
					// A bin is created the first time its label appears, keyed by the label
					// itself, and then incremented.
					if (!firstBins.contains(xL)) {
						firstBins.put(new BinEntry(this, xL), xL);
					}
					firstBins.get(xL).increment();
					
					int yL = table.getInt(i, bigY);
					if (!secondBins.contains(yL)) {
						secondBins.put(new BinEntry(this, yL), yL);
					}
					secondBins.get(yL).increment();
				}
				
				// Progress is divided by twice the row count, so this loop reports at most about
				// half; at row 50000 of 200000 it is 100*50000/400000 = 12.5.
				if (i % 50000 == 0) {
					l.setProgress(
						(100.0 * (double) i)
						/ (2.0 * (double) table.getRowCount())
					);
				}
				
				if(cancelled) break;
			}
			
			// Second-label bins go to the secondary table and first-label bins to the primary
			// table.
			fillValues(secondBins, ctx.getSecondaryTable());
			fillValues(firstBins, ctx.getPrimaryTable());
			
		} catch (Exception e) {
			ErrorLog.log(e);
			this.errorMessage = e.getMessage();
			failed = true;
			return false;
		}
		return true;
	}

	private static final String[] keys;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		keys = decoded;
	}

	/**
	 * Reverses the rolling XOR encoding of the string table.
	 */
	private static String decode(String encoded) {
		// XORs each character with one of five constants chosen by position mod 5, so the pattern
		// repeats every five characters. Applying it twice returns the input. The result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x5F;
					break;
				case 1:
					chars[i] ^= 0x12;
					break;
				case 2:
					chars[i] ^= 0x10;
					break;
				case 3:
					chars[i] ^= 0x33;
					break;
				default:
					chars[i] ^= 0x2A;
			}
		}
		return new String(chars).intern();
	}
}
