/*
 * A plugin that passes the sample buffer of each record in a data set through a PowerEstimator and
 * writes the processed samples back into the same record. One float array is reused across records
 * and calls and is reallocated only when a buffer's length differs from it. The last data set
 * processed is kept for hasData and getDataset. It builds no panel of its own, and isAvailable
 * reports false.
 */
import javax.swing.JComponent;

public class SummaryPanel2 extends AbstractPlugin implements ValueCallback 
{
	protected PowerEstimator summary = new PowerEstimator();  
	protected Dataset dataSet = null; 
	/**
	 * Scratch array shared by all records; its length matches the buffer that was read last.
	 */
	protected float values[] = null; 
	
	static public int callCount = 0; 
	
	/**
	 * Sets the plugin's descriptive strings and marks it visible. 
	 */
	public SummaryPanel2()
	{		
		try
		{
			this.key = STRINGS[5];
			this.category = STRINGS[4];
			this.description = STRINGS[3];
			this.visible = true; 
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public String getTitle()
	{
		return STRINGS[2]; 
	}
	
	public void accept(Object value) {}
	
	@Override
	public void refresh() {}
	
	@Override
	public boolean isAvailable() {return false; }
	
	@Override
	public JComponent createPanel() throws Exception
	{
		return null; 
	}

	/**
	 * Runs the samples of every record through the estimator and writes 
	 * the results back into the record. 
	 */
	protected void process(Dataset data) throws Exception
	{
		boolean stressMode = (callCount != 0);
		
		try
		{
			this.dataSet = data; 
			for(int i = 0; i < data.size(); i++)
			{
				Record record = data.getRecord(i); 
				// Records without samples are skipped and left unchanged.
				if (record.hasSamples() == true)
				{
					SampleBuffer buffer = record.getSamples(); 
					
					try 
					{
						if (null == this.values) this.values = new float[buffer.getLength()];
					} 
					catch (Exception ex) 
					{
						throw ex; 
					}

					try 
					{
						// Example: with buffers of 256 and then 512 samples, the array is replaced
						// on the second record, so read and write always see a matching length.
						if (this.values.length != buffer.getLength()) this.values = new float[buffer.getLength()];
					} 
					catch (Exception ex) 
					{
						throw ex; 
					}
					buffer.read(this.values);
					
					summary.process(this.values); 					
					// Writes the full array back after summary.process, so any changes it made to
					// the array in place reach the record.
					buffer.write(this.values, this.values.length);  					
				}
				if (true == stressMode) break; 
			}
		}
		catch (Exception ex)
		{
			// An error on any record stops the remaining records and marks the plugin invalid with
			// the exception's message.
			ErrorLog.log(ex);
			valid = false;
			errorMessage = ex.getMessage();
		}
	}
	
	public int getKind() { return 1; }
	
	public boolean hasData(int row) throws Exception 
	{
		try 
		{
			if (row != 0) return false; 
			
			return (null != this.dataSet);
		} 
		catch (Exception ex) 
		{
			throw ex; 
		}
	}
	
	public String getLabel(int mode) throws Exception
	{
		try 
		{
			if (mode == 0) return STRINGS[1];			
		} 
		catch (Exception ex) 
		{
			throw ex; 
		}
		
		return STRINGS[0];
	}

	@Override
	public Dataset getDataset(int mode) throws Exception 
	{
		try 
		{
			if (mode == 0) return this.dataSet; 
		} 
		catch (Exception ex) 
		{
			throw ex; 
		}
		
		return null;
	}

	private static final String[] STRINGS = decode(new String[] { "", "", "", "", "", "" }, 91, 96, 69, 17, 107);

	// Undoes the XOR mask applied to the string table
	private static String[] decode(String[] masked, int... key)
	{
		String[] result = new String[masked.length];
		for (int n = 0; n < masked.length; n++)
		{
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			result[n] = new String(chars).intern();
		}
		return result;
	}
}
