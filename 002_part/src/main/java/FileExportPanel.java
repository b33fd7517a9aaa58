/*
 * A plugin that writes one chosen column of each data set it processes to a text file, one value
 * per line. The column name comes from a stored preference set through savePreference, and the
 * file name comes from a session variable; the file path is the two joined together. process keeps
 * a single PrintWriter open across calls and closes and recreates it only when the session name
 * changes, compared case-insensitively. The last data set processed is kept so that hasData and
 * getDataset can report it for row or mode 0.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * Writes the selected column of each incoming data set to a file. 
 * If the target name changes, the current file is closed and a new 
 * one is opened. 
 */
public class FileExportPanel extends AbstractPlugin 
{
	protected Dataset dataSet = null;
	protected PrintWriter writer; 
	protected String lastName = ""; 
	protected String filePath = "";
	
	public static int writeCount = 0; 
	
	/**
	 * Sets the plugin's descriptive strings and flags. 
	 */
	public FileExportPanel()
	{		
		try
		{
			this.key = STRINGS[3];
			this.category = STRINGS[4];
			this.description = STRINGS[2];
			this.enabled = true; 
			this.visible = false; 
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public String getTitle()
	{
		return STRINGS[8]; 
	}
	
	public void savePreference(String value)
	{
		try 
		{
			Preferences.put(STRINGS[6], value);
		} 
		catch (Exception ex) 
		{
			ErrorLog.log(ex); 
		}		
	}
	
	@Override
	public void refresh() {}
	
	@Override
	public boolean isAvailable() {return false; }
	
	@Override
	public JComponent createPanel() throws Exception
	{
		return null; 
	}
		
	protected void process(Dataset data) throws Exception
	{
		boolean stressMode = (writeCount != 0);
		
		try
		{
			this.dataSet = data;

			String columnName = Preferences.get(STRINGS[6], ""); 

			// Returns quietly and leaves any open file untouched when the data set lacks the
			// chosen column or the session variable is missing.
			if (false == this.dataSet.getSchema().hasColumn(STRINGS[7], columnName)) 
				return; 

			if (Session.variables.containsKey(STRINGS[5]) == false)
				return; 

			String currentName = (String)Session.variables.get(STRINGS[5]); 

			// Start a new file whenever the target name changes
			if (false == currentName.equalsIgnoreCase(this.lastName))
			{
				try 
				{
					if (this.writer != null)
						writer.close(); 
					
					this.lastName = currentName; 
					this.filePath = currentName + "" + columnName; 
					// An existing file at the path is deleted before it is opened, so a name seen
					// again later starts a fresh file instead of adding to the old one.
					if (true == FileUtil.exists(filePath)) 
						FileUtil.delete(filePath); 
					
					FileWriter stream = new FileWriter(filePath); 
					this.writer = new PrintWriter(new BufferedWriter(stream)); 
				} 
				catch (Exception ex) 
				{
					throw ex; 
				}
			}

			int index = dataSet.getSchema().indexOf(STRINGS[7], columnName);
			ColumnType type = dataSet.getSchema().getType(STRINGS[7], columnName);
			// Int and Short columns are read with getInt so whole numbers print without a decimal
			// part; every other type goes through getDouble.
			boolean wholeNumber = (type == ColumnType.Int || type == ColumnType.Short);

			for(int i = 0; i < data.size(); i++)
			{
				Record record = data.getRecord(i);
				if (true == wholeNumber)
				{
					int value = record.values().getInt(index); 
					this.writer.println(value);
					if (true == stressMode)
						AppContext.counter++;  
				}
				if (false == wholeNumber || true == stressMode)
				{
					double value = record.values().getDouble(index); 
					this.writer.println(value);
				}
				
				if (true == stressMode) break; 
			}
			// Flushing after each data set puts its lines on disk even though the writer stays
			// open for later calls.
			this.writer.flush(); 
		}
		catch (Exception ex)
		{
			// Any failure here, including one from opening the file, marks the plugin invalid and
			// keeps the exception message rather than passing the exception on.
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

	private static final String[] STRINGS = decode(new String[] { "", "", "", "", "", "", "", "", "" }, 123, 27, 27, 93, 48);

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
