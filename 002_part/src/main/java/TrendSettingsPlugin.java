/*
 * Shows a Swing form with three text fields, for cell size, bin width and iteration count, and
 * keeps them in step with stored preferences. createPanel builds the form once from the stored
 * values. After that, pressing Enter in a field, an item change, accept or refresh all run
 * applySettings, which reads the fields back, stores them and fires an event. process reads the
 * same preference keys, hands them to trendRenderer and keeps the dataset it was given. The
 * dimension methods expose that dataset as dimension 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TrendSettingsPlugin extends AbstractPlugin implements ValueCallback, ActionListener, ItemListener
{
	/**
	 * Receives the iteration count, cell size and bin limit on each process call.
	 */
	protected ToolBuilder trendRenderer = new ToolBuilder();
	protected Dataset dataSet = null;
	
	protected float[] values = null;
	protected FormPanel settingsPanel;
	protected JTextField cellSizeField;
	protected JTextField binWidthField;
	protected JTextField iterationsField;

	private static final String[] STRINGS;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
				case 0: key = 60; break;
				case 1: key = 57; break;
				case 2: key = 53; break;
				case 3: key = 39; break;
				default: key = 39; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public TrendSettingsPlugin()
	{
		try
		{
			category = STRINGS[13];
			name = STRINGS[14];
			description = STRINGS[15];
			enabled = true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public String getTitle()
	{
		return STRINGS[11];
	}

	/**
	 * Value callback entry point; it stores whatever the fields currently hold, ignoring source.
	 */
	public void accept(Object source)
	{
		try
		{
			applySettings();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void refresh()
	{
		try
		{
			// The text fields exist only after createPanel, so before then there is nothing to
			// read back.
			if(settingsPanel == null)
				return;
			applySettings();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			// Built once and cached; later calls return the same panel with the values the user
			// has edited.
			if(settingsPanel == null)
			{
				AppContext.getInstance().initialize();
				
				settingsPanel = new FormPanel(Orientation.Vertical, 0, null);
				// Defaults when nothing is stored are 2 iterations, cell size 48 and bin width 16;
				// process uses the same keys and defaults.
				int iterations = Preferences.get(STRINGS[7], 2);
				double cellSize = Preferences.get(STRINGS[2], 48.0);
				double binWidth = Preferences.get(STRINGS[3], 16.0);
				cellSizeField = new JTextField(Double.toString(cellSize));
				binWidthField = new JTextField(Double.toString(binWidth));
				iterationsField = new JTextField(Integer.toString(iterations));
				
				// A text field fires an action when Enter is pressed, so every confirmed edit goes
				// straight into applySettings.
				cellSizeField.addActionListener(this);
				binWidthField.addActionListener(this);
				iterationsField.addActionListener(this);
				
				FormLayout ly = settingsPanel.addGrid(3, 0);
				int r = 0;
				ly.addRow(r++, new JLabel(STRINGS[4]), cellSizeField);
				ly.addRow(r++, new JLabel(STRINGS[6]), binWidthField);
				ly.addRow(r++, new JLabel(STRINGS[5]), iterationsField);

				settingsPanel.addFiller(10);				

				LayoutUtil.configure(settingsPanel, -2, null, true);
			}
			
			return settingsPanel;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	protected void applySettings()
	{
		try
		{
			// Each field goes through SwingUtil with the three numbers given and is written back
			// under the key that createPanel and process read.
			int iterations = SwingUtil.readIntFieldClamped(iterationsField, 1, 1, 10);
			Preferences.put(STRINGS[7], iterations);
			
			double cellSize = SwingUtil.readDoubleFieldClamped(cellSizeField, 100.0, 32.0, 500.0);		
			Preferences.put(STRINGS[2], cellSize);
			
			double binWidth = SwingUtil.readDoubleFieldClamped(binWidthField, 8.0, 4.0, 64.0);		
			Preferences.put(STRINGS[3], binWidth);

			// Fired only after all three values are stored, so listeners see a consistent set.
			fireEvent(this, STRINGS[8]);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getSettingsKey()
	{
		try
		{
			// The key is a fixed prefix joined to a stored preference value; on failure the error
			// is logged and an empty key is returned.
			return STRINGS[1] + Preferences.get(STRINGS[0], "");
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			return "";
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			applySettings();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			applySettings();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected void process(Dataset ctx) throws Exception
	{
		try
		{
			dataSet = ctx;
			int iterations = Preferences.get(STRINGS[7], 2);
			double cellSize = Preferences.get(STRINGS[2], 48.0);
			double binWidth = Preferences.get(STRINGS[3], 16.0);
			double mcs = Preferences.get(STRINGS[12], 0.0);
			// Bin width may not exceed half the cell size: cell 48 with bin 16 keeps 16, while
			// cell 20 with bin 16 gives 10.
			double maxBinSize = Math.min(binWidth, cellSize * 0.5);
			trendRenderer.a(ctx, iterations, (float) cellSize, (float) maxBinSize);
			trendRenderer.a(mcs);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			// Failures are not rethrown; they mark the plugin invalid and keep the message for
			// display.
			valid = false;
			errorMessage = e.getMessage();
		}
		if(AppContext.sessionCount != 0)
			DrawableItem.sharedCounter++;
	}

public int getDimensions() 
	{ return 1; }

	public boolean hasData(int dimension) throws Exception
	{
		// Only dimension 0 exists, and it has data only once process has stored a dataset.
		if(dimension == 0)
			return dataSet != null;
		else
			return false;		
	}

	public String getLabel(int dimension) throws Exception
	{
		if(dimension == 0)
			return STRINGS[10];
		else
			return STRINGS[9];		
	}

	@Override
	public Dataset getDataset(int dimension) throws Exception
	{
		if(dimension == 0)
			return dataSet;
		else
			return null;
	}
}
