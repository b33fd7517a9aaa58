/*
 * Edits and applies a numeric range filter on one dataset column, keeping all settings in
 * preferences under the four keys passed to the constructor. The constructor builds rows for
 * minimum, maximum, an integer-or-decimal mode pair and an enable box, then fills them from stored
 * preferences. actionPerformed writes the whole panel state back to preferences and calls
 * fireChanged. applyFilter reads only those preferences, never the widgets, and only ever clears
 * inclusion flags on records.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RangeFilterPanel extends FilterBase implements ActionListener
{
	protected JRadioButton integerRadio = new JRadioButton(strings[2]);
	
	protected JRadioButton decimalRadio = new JRadioButton(strings[4]);
	
	/**
	 * Groups the two radios so selecting one deselects the other.
	 */
	protected ButtonGroup modeGroup = new ButtonGroup();
	
	protected JTextField minField = new JTextField("");
	
	protected JTextField maxField = new JTextField("");
	
	protected JCheckBox enabledBox = new JCheckBox(strings[1]);
	
	/**
	 * Preference keys for the integer-mode flag, the bounds and the enable flag; actionPerformed
	 * writes them and applyFilter reads them.
	 */
	protected String modeKey;
	
	protected String minKey;
	
	protected String maxKey;
	
	protected String enabledKey;
	
	public RangeFilterPanel(String myID, int myIndex, Metadata metadata, Observer parent, String captionKey, String filterNameKey, String columnNameKey, String descriptionKey, String modeKey, String minKey, String maxKey, String enabledKey)
	{
		super(myID, myIndex, metadata, parent, captionKey, filterNameKey, columnNameKey, descriptionKey);
		try
		{
			this.modeKey = modeKey;
			this.minKey = minKey;
			this.maxKey = maxKey;
			this.enabledKey = enabledKey;
			
			// Mode.
			modeGroup.add(integerRadio);
			modeGroup.add(decimalRadio);
		
			// Min and max.
			addRow(nextRow++, new JLabel(strings[3]), minField);
			addRow(nextRow++, new JLabel(strings[0]), maxField);

			addRow(nextRow++, integerRadio, decimalRadio);
			
			// Filter enabled.
			addRow(nextRow++, enabledBox, new JLabel(" "));
			
			// An absent enable key means disabled, and an absent mode key below means integer
			// mode.
			boolean filterEnabled = prefs.get(this.enabledKey, false);
			
			enabledBox.setSelected(filterEnabled);
			
			// Bounds are read with the getter matching the stored mode, so a mode switch changes
			// how the same two keys are read.
			if (prefs.get(this.modeKey, true))
			{
				integerRadio.setSelected(true);
				
				int minValue = prefs.getInt(this.minKey, 0);
				int maxValue = prefs.getInt(this.maxKey, 0);
				
				minField.setText(Integer.toString(minValue));
				maxField.setText(Integer.toString(maxValue));
			}
			else
			{
				decimalRadio.setSelected(true);
				
				double minValue = prefs.getDouble(this.minKey, 0.0);
				double maxValue = prefs.getDouble(this.maxKey, 0.0);
				
				minField.setText(Double.toString(minValue));
				maxField.setText(Double.toString(maxValue));
			}
			
			minField.addActionListener(this);
			maxField.addActionListener(this);
			
			enabledBox.addActionListener(this);
			
			integerRadio.addActionListener(this);
			decimalRadio.addActionListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	public void applyFilter(Dataset dataSet)
	{
		try
		{
			// A null dataset, a disabled filter or a column missing from the schema leaves every
			// record unchanged.
			if (dataSet == null)
			{
				return;
			}
			
			boolean isEnabled = this.prefs.get(enabledKey, false);
			
			if (!isEnabled)
			{
				return;
			}
			
			// The column is found by the header and filter-name preferences, both falling back to
			// the same default text.
			String myHeader = this.prefs.get(headerKey, strings[5]);
			String myFilterName = this.prefs.get(nameKey, strings[5]);
			
			if (!dataSet.getSchema().hasColumn(myHeader, myFilterName))
			{
				return;
			}
			
			int colIndex = dataSet.getSchema().indexOf(myHeader, myFilterName);
			
			if (this.prefs.get(modeKey, true))
			{
				int minValue = this.prefs.getInt(minKey, 0);
				int maxValue = this.prefs.getInt(maxKey, 0);
				
				for (int rowIndex = 0; rowIndex < dataSet.size(); ++rowIndex)
				{
					Record record = dataSet.getRecord(rowIndex);
					
					int data = record.values().getInt(colIndex);
					
					// Both ends are inclusive and the result is ANDed with the current flag. With
					// min 10 and max 20, a value of 20 stays included, 21 is excluded, and a
					// record already excluded stays excluded. If min exceeds max, every record is
					// excluded.
					record.included = (data >= minValue && data <= maxValue && record.included);
				}
				
				// Returning here keeps integer mode from also running the decimal pass below.
				return;
			}
			
			double minValue = this.prefs.getDouble(minKey, 0.0);
			double maxValue = this.prefs.getDouble(maxKey, 0.0);
			
			for (int rowIndex = 0; rowIndex < dataSet.size(); ++rowIndex)
			{
				Record record = dataSet.getRecord(rowIndex);
				
				double data = record.values().getDouble(colIndex);
				
				record.included = (data >= minValue && data <= maxValue && record.included);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		try
		{
			// Any action, whether Enter in a field, the checkbox or a radio, rewrites all four
			// preferences from the current widget state.
			boolean isIntegerRange = integerRadio.isSelected();

			prefs.put(modeKey, isIntegerRange);
			
			boolean isEnabled = enabledBox.isSelected();
			
			prefs.put(enabledKey, isEnabled);
			
			// Field text is parsed under the mode just selected, so after a switch the same text
			// is read by the int or double reader with default 0 and bounds of one billion or 1e30
			// either side of zero.
			if (isIntegerRange)
			{
				int minValue = SwingUtil.readIntFieldClamped(minField, 0, -1000000000, 1000000000);
				int maxValue = SwingUtil.readIntFieldClamped(maxField, 0, -1000000000, 1000000000);
				
				prefs.put(minKey, minValue);
				prefs.put(maxKey, maxValue);
			}
			else
			{
				double minValue = SwingUtil.readDoubleFieldClamped(minField, 0.0, -1e30, 1e30);
				double maxValue = SwingUtil.readDoubleFieldClamped(maxField, 0.0, -1e30, 1e30);
				
				prefs.put(minKey, minValue);
				prefs.put(maxKey, maxValue);
			}
			
			// Listeners are notified only after every preference has been stored.
			fireChanged(this, null);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings = new String[6];

	static
	{
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		int index = 0;
		if (chars.length > 0) do
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 65;
					break;
				default:
					mask = 95;
					break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
}
