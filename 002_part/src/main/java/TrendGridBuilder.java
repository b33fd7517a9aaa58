/*
 * Groups every row whose chosen field value is positive into square map cells, then builds, for
 * each busy cell, a robust average of that field per bin of the midpoint table's VALUE column.
 * execute runs the stages in a fixed order: fillCells counts rows per cell, computeThresholds
 * marks busy cells dirty, gives them bins and sizes weights, and accumulate then runs five times
 * with narrowing weights. Bins holding more than 30 rows are then exported per dirty cell. The
 * stages share the cells cache, weights, cellSize and binSize, so accumulate cannot run before
 * computeThresholds has allocated weights.
 */
import java.util.ArrayList;

public class TrendGridBuilder extends AbstractTask
{
	/**
	 * Cells keyed by the rounded (x / cellSize, y / cellSize) pair, so all rows whose coordinates
	 * snap to the same grid point update one ScanBuffer.
	 */
	protected Cache<ScanBuffer> cells = new Cache<ScanBuffer>();
	protected String fieldName = "";
	protected double cellSize = 5000.0;
	protected double binSize = 1000.0;
	/**
	 * Per-bin residual scale for the accumulate filter; allocated in computeThresholds with one
	 * entry per bin and refilled by execute before each accumulate pass.
	 */
	protected double[] weights;

	private static final String[] STRINGS;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
			STRINGS[n] = decode(encoded[n]);
	}

	// Strings are stored XOR-encoded with a repeating five-character key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0: key = 45; break;
				case 1: key = 119; break;
				case 2: key = 81; break;
				case 3: key = 113; break;
				default: key = 52; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TrendGridBuilder()
	{
		if(ScanBuffer.DEBUG_FLAG)
			AppContext.sessionCount++;

		this.active = true;
		title = STRINGS[1];
		repeatable = true;
		bufferSize = 512;
	}
	
	protected ScanBuffer getCell(double x, double y)
	{
		try
		{
			// Coordinates snap to the nearest multiple of cellSize, e.g. x = 12400 with cellSize
			// 5000 gives 2.48, rounded to 2.
			int row = (int)Math.round(x / cellSize);
			int col = (int)Math.round(y / cellSize);
			if(cells.contains(row, col))
				return cells.get(row, col);
			
			ScanBuffer cell = new ScanBuffer(this);
			// The cell stores its snapped coordinates (here 5000 * 2 = 10000), which execute later
			// hands to the exporter.
			cell.peakValue = cellSize * row;
			cell.averageValue = cellSize * col;
			cells.put(cell, row, col);
			return cell;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
		// Reached only when the cache lookup or cell construction threw; the exception has already
		// been logged.
		return null;
	}

	protected boolean fillCells(ProgressListener po)
	{
		boolean pass = ScanBuffer.DEBUG_FLAG;
		try
		{
			po.setMessage(STRINGS[0]);
			// Clearing lets a repeated run start from an empty grid instead of adding to counts
			// from an earlier run.
			cells.clear();
			
			DataTable dataTable = AppContext.getInstance().getDataManager().getTable();
			DataTable ids = AppContext.getInstance().getDataManager().getMidpointTable();
			int c = dataTable.getColumnIndex(fieldName);
						
			for(long j = 0; j < dataTable.getRowCount(); j++)
			{
				float value = dataTable.getFloat(j, c);
				// Rows with a zero or negative field value create no cell and add no count.
				if(value > 0)
				{
					double x = ids.getDouble(j, DataManager.X);
					double y = ids.getDouble(j, DataManager.Y);
					double v = ids.getFloat(j, DataManager.VALUE);
					ScanBuffer sb = getCell(x, y);
					sb.activeCount++;
					sb.lastValue = Math.max(sb.lastValue, v);
					sb.lastSum = Math.max(sb.lastSum, value);
				}
				
				try
				{
					// Progress is reported every 100000 rows as a percentage, starting with 0 at
					// the first row.
					if(j % 100000 == 0)
						po.setProgress(100.0 * j / dataTable.getRowCount());
				}
				catch(Exception e)
				{
					throw e;
				}
				
				if(pass) break;
			}
			return true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}

	
	// Apply the event records: update the cells
	protected boolean accumulate(ProgressListener po)
	{
		boolean pass = ScanBuffer.DEBUG_FLAG;
		try
		{
			DataTable dataTable = AppContext.getInstance().getDataManager().getTable();
			DataTable ids = AppContext.getInstance().getDataManager().getMidpointTable();
			int c = dataTable.getColumnIndex(fieldName);
			
			// Both passes read the same rows with the same cellSize, so getCell finds the cells
			// fillCells created.
			ArrayList<ScanBuffer> content = cells.toList();
			for(ScanBuffer sb : content)
			{
				sb.reset();
				if(pass) break;
			}
			
			for(long j = 0; j < dataTable.getRowCount(); j++)
			{
				float value = dataTable.getFloat(j, c);
				if(value > 0)
				{
					double x = ids.getDouble(j, DataManager.X);
					double y = ids.getDouble(j, DataManager.Y);
					double v = ids.getFloat(j, DataManager.VALUE);
					ScanBuffer sb = getCell(x, y);
					// Only cells marked dirty by computeThresholds have bin arrays; other cells
					// just update their counts and maxima.
					if(sb.dirty)
					{
						// Bin index is VALUE divided by binSize and truncated, e.g. v = 2500 with
						// binSize 1000 gives bin 2.
						int w = (int)(v / binSize);
						double d = Math.abs(value - sb.values[w]);						
						double k = d / weights[w];						
						// Rows far from the bin's current value count less: value 120 against
						// values[w] 100 with weights[w] 50 gives k = 0.4 and weight 1 / 1.16,
						// about 0.86.
						double filterWeight = 1.0 / (1.0 + k * k);
						sb.counts[w]++;
						sb.sums[w] += filterWeight * value;
						sb.weights[w] += filterWeight;
					}
										
					sb.activeCount++;
					sb.lastValue = Math.max(sb.lastValue, v);
					sb.lastSum = Math.max(sb.lastSum, value);
				}

				try
				{
					if(j % 100000 == 0)
						po.setProgress(100.0 * j / dataTable.getRowCount());
				}
				catch(Exception e)
				{
					throw e;
				}
				
				if(pass) break;
			}
			
			// Normalising runs only after every row has been added, so each bin sees the complete
			// weighted sums of this pass.
			for(ScanBuffer sb : content)
			{
				sb.normalize();
				
				if(pass) break;
			}
			return true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}
	
	protected boolean computeThresholds()
	{
		boolean pass = ScanBuffer.DEBUG_FLAG;
		try
		{
			double maxLast = 0.0;	
			double maxSum = 0.0;	
			int maxActive = 0;
			
			ArrayList<ScanBuffer> content = cells.toList();
			for(ScanBuffer sb : content)
			{
				// Grid-wide maxima: maxLast decides the bin count and maxActive decides the busy
				// threshold.
				maxLast = Math.max(maxLast, sb.lastValue);
				maxSum = Math.max(maxSum, sb.lastSum);
				maxActive = Math.max(maxActive, sb.activeCount);
				
				System.out.println(String.format(STRINGS[3], (int)sb.peakValue, (int)sb.averageValue, sb.activeCount, (int)sb.lastValue, (int)sb.lastSum));
				
				if(pass) break;
			}
			
			// The run fails when even the busiest cell has fewer than 3000 rows.
			if(maxActive < 3000)
 			{
 				errorMessage = STRINGS[2];
 				failed = true;
 				return false;
 			}
						
			// Get active data threshold: at least 1/3 of the busiest cell or 3000 hits
			int activeThreshold = Math.max(3000, maxActive / 3);

			// Set the dirty flag = active
			int binCount = 2 + (int)(maxLast / binSize);
			// binCount holds the highest index (int)(maxLast / binSize) plus one spare, e.g.
			// maxLast 7400 with binSize 1000 gives 9 bins for a highest used index of 7.
			for(ScanBuffer sb : content)
			{
				try
				{
					// With the busiest cell at 12000 rows the threshold is 4000, so a cell with
					// 3500 rows is not marked dirty.
					sb.dirty = (sb.activeCount >= activeThreshold);
				}
				catch(Exception e)
				{
					throw e;
				}
				
				sb.allocate(binCount);				

				if(pass) break;
			}
			
			// Same length as every cell's bin arrays, so weights[w] is defined for any bin
			// accumulate indexes.
			weights = new double[binCount];
			return true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}	

	@Override
	public boolean execute(ProgressListener po)
	{
		boolean pass = ScanBuffer.DEBUG_FLAG;
		try
		{
			// Cell size comes from preferences with a default of 1000 and is then clamped to a
			// range chosen by the data size.
			fieldName = Preferences.get(STRINGS[4], STRINGS[6]);
			cellSize = Preferences.get(STRINGS[7], 1000.0);
			AppContext context = AppContext.getInstance();
			boolean large = context.isLarge();
			// Large data uses cells of 1000 to 10000 with bins of 1000; otherwise cells of 200 to
			// 3000 with bins of 300.
			if(large)
			{
				cellSize = Math.max(cellSize, 1000.0);
				cellSize = Math.min(cellSize, 10000.0);
				binSize = 1000.0;
			}
			if(!large || pass)
			{
				cellSize = Math.max(cellSize, 200.0);
				cellSize = Math.min(cellSize, 3000.0);
				binSize = 300.0;
			}
						
			if(!fillCells(po))
				return false;
				
			if(!computeThresholds())
				return false;

			int iterations = 5;
			for(int iter = 1; iter <= iterations; iter++)
			{
 				po.setMessage(String.format(STRINGS[5], iter, iterations));
 				
				if(iter == 1)
				{
					// A first-pass scale of 10000000 makes k almost zero, so every row gets a
					// weight close to 1 and each bin becomes a plain average.
					for(int i = 0; i < weights.length; i++)
					{
						weights[i] = 10000000;
						if(pass) break;
					}
				}
				if(iter != 1 || pass)
				{
					// Later passes narrow the scale with iteration and widen it with bin index:
					// with 5 bins, iteration 2 gives 30 + 250 * 1 / 5 = 80 for bin 0.
					double f = 500.0 / iter;				
					for(int i = 0; i < weights.length; i++)
					{
						weights[i] = 30.0 + f * (i + 1) / weights.length;
						if(pass) break;
					}
				}
				if(!accumulate(po))
					return false;
				
				if(pass) break;
			}
			
			// Save the results
			Exporter exp = context.G();
			exp.c();
			// Shared across cells; each dirty cell overwrites entries from index 0, and only its
			// first count entries belong to it.
			float[] time = new float[weights.length];
			float[] value = new float[weights.length];
			for(ScanBuffer sb : cells.toList())
			{
				if(sb.dirty)
				{
					int count = 0;
					for(int i = 0; i < weights.length; i++)
					{
						try
						{
							// Bins with 30 or fewer rows are left out, so count can be smaller
							// than the number of bins.
							if(sb.counts[i] > 30)
							{
								// Each kept bin is reported at its centre, e.g. bin 2 with binSize
								// 300 gives 750.
								time[count] = (i + 0.5f) * (float) binSize;
								value[count] = (float) sb.values[i];
								count++;
							}
						}
						catch(Exception e)
						{
							throw e;
						}
						
						if(pass) break;
					}
					
					try
					{
						if(count > 0)
						{
							// A cell with no kept bins passes nothing to the exporter, neither its
							// coordinates nor its arrays.
							exp.a(sb.peakValue, sb.averageValue);
							exp.a(count, time, value);
						}
					}
					catch(Exception e)
					{
						throw e;
					}
				}
				
				if(pass) break;
			}
			
			exp.a(context.H());
			// Sent after every cell has been passed to the exporter, so listeners are notified
			// only once the results are complete.
			EventBus.post(EventType.MoveoutTrendModified, null, null);
			
			return true;			
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}
}
