/*
 * Lets the user choose how records are gathered: by shot, by bins of a typed count, or, under the
 * receiver option, by a column picked in the source table. It turns that choice into the shared
 * ItemList. Clicks on the three radio buttons and Enter in the bin-count field reach
 * actionPerformed, and column picks in the source table reach onValueChanged through its notifier.
 * Both handlers call updateOutput, which puts the current dataset into settings and calls one of
 * useShots, useBins or useColumns, and then signal listeners on output. setSource must be given a
 * dataset before the list can hold records. loadFrom and clearSettings act on the controls through
 * the OptionRegistry that the constructor binds to them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GatherChoicePanel extends FormPanel implements ActionListener, Observer
{
	/**
	 * Returns the panel's own list object, which updateOutput refills in place, so a caller
	 * holding it sees each new grouping.
	 */
	public ItemList getSettings() { return this.settings; }
	public Notifier getOutput() { return this.output; }
	public GatherChoicePanel()
	{
		super(Orientation.Vertical, 4, null);
		try
		{
			// Listen to the buttons and the bin count field
			this.shotButton.addActionListener(this);
			this.receiverButton.addActionListener(this);
			this.binButton.addActionListener(this);
			// Enter in the bin-count field regroups with the new count, just as a button click
			// does.
			this.binCountField.addActionListener(this);

			// Create the input source button configuration area
			this.sourceTable = new Config(0, strings[11]);
			// Registering here is what routes column picks in the table to onValueChanged.
			this.sourceTable.getNotifier().addObserver(this);
			// The Shot and Bin options share one label entry, and Receiver has its own.
			this.sourceTable.addOption(GatherKind.Shot, strings[1], strings[10]);
			this.sourceTable.addOption(GatherKind.Receiver, strings[5], strings[10]);
			this.sourceTable.addOption(GatherKind.Bin, strings[1], strings[10]);

			// Construct the layout
			this.buttonGroup.add(this.shotButton);
			this.buttonGroup.add(this.receiverButton);
			this.buttonGroup.add(this.binButton);
			this.addComponent(this.shotButton, 0);
			this.addSpacing(12);
			this.addComponent(this.receiverButton, 0);
			this.addComponent(this.sourceTable, 0);
			this.addSpacing(12);
			this.addComponent(this.binButton, 0);
			FormLayout nestedPanel = this.addGrid(3, 0);
			nestedPanel.addRow(0, new JLabel(strings[9]), this.binCountField);
			this.addSpacing(12);
			this.addFiller(10);
			// setSelected fires no action event, so the enable states that actionPerformed would
			// set for the receiver option are set by hand on the next two lines.
			this.receiverButton.setSelected(true);
			this.sourceTable.setEnabled(true);
			this.binCountField.setEnabled(false);
			LayoutUtil.configure(this, -2, null, true);

			// Register the controls with the settings
			this.shotSettings.bindTextField(strings[6], this.binCountField, strings[8]);
			this.shotSettings.addGroup(strings[4], 1);
			this.shotSettings.addButton(strings[4], this.shotButton);
			this.shotSettings.addButton(strings[4], this.receiverButton);
			this.shotSettings.addButton(strings[4], this.binButton);
			this.shotSettings.addField(strings[2], this.sourceTable, strings[1], strings[10]);
		}
		catch (Exception ex)
		{
			// A failure is logged rather than thrown, so the constructor always returns a panel.
			ErrorLog.log(ex);
		}
	}

	protected OptionRegistry shotSettings = new OptionRegistry();
	/**
	 * Written by setSourceType, which also hands the kind to the source table as its mode.
	 */
	protected GatherKind sourceType = GatherKind.Shot;
	protected String firstLabel;
	protected String secondLabel;
	protected ColumnMap sourceParams = new ColumnMap();
	/**
	 * Stays null until setSource receives a non-null dataset; updateOutput passes it to settings
	 * as it is.
	 */
	protected Dataset sourceModel = null;
	protected ItemList settings = new ItemList();
	protected boolean enabledFlag = true;
	protected Notifier output = new Notifier();  // A basic notifier that listeners can be added to and that sends out updates

	protected JRadioButton shotButton = new JRadioButton(strings[7]);
	protected JRadioButton receiverButton = new JRadioButton(strings[3]);
	protected JRadioButton binButton = new JRadioButton(strings[12]);
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected Config sourceTable;
	protected JTextField binCountField = new JTextField(strings[8]);
	protected boolean updating = false;

	public void selectDefault()
	{
		try
		{
			// setSelected fires no action event, so the enable states, output and listeners are
			// not updated until the next updateOutput or button click.
			this.shotButton.setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	// Export whether the shot button is selected
	public boolean isShotSelected()
	{
		return this.shotButton.isSelected();
	}

	// Set the list of columns to choose from
	public void setSource(Dataset model)
	{
		// A null model is ignored and the previous dataset is kept; otherwise the table lists the
		// new schema's columns and the output is recomputed, but listeners on output are not told.
		try
		{
			// Copy the source list
			if (model == null)
				return;
			this.sourceModel = model;
			this.sourceTable.setColumnMap(model.getSchema());

			// Update the reported values
			this.updateOutput();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void loadFrom(Metadata dest)
	{
		try
		{
			// Reads the section keyed by strings[0] into the controls bound in the constructor; a
			// failure, such as a null dest, is only logged.
			this.shotSettings.load(dest.getSection(strings[0]));
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void clearSettings()
	{
		try
		{
			// Puts back the defaults registered in the constructor, such as the starting bin
			// count.
			this.shotSettings.restoreDefaults();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void setSourceType(GatherKind sourceType)
	{
		try
		{
			this.sourceType = sourceType;
			this.sourceTable.setMode(sourceType);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * The checks run in order: shot wins, then bins, and the column grouping is used whenever
	 * neither of those buttons is selected.
	 */
	public void updateOutput()
	{
		try
		{
			// Apply the model to the settings
			this.settings.setDataset(this.sourceModel);

			// See if we have a shot-based input source
			if (this.shotButton.isSelected())
			{
				this.settings.useShots();
				return;
			}

			// Else, see if we need to account for binning
			if (this.binButton.isSelected())
			{
				// The count comes from the field, passed with 100, 10 and 1000 as the helper's
				// extra arguments.
				int binCount = SwingUtil.readIntFieldClamped(this.binCountField, 100, 10, 1000);
				this.settings.useBins(binCount);
				return;
			}

			// Else add the displayed list settings
			String column = this.sourceTable.getPath();
			String field = this.sourceTable.getLabel();
			this.settings.useColumns(column, field);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void selectFirstOption()
	{
		try
		{
			// The flag is cleared again after the catch, so it cannot stay set if setSelected
			// throws.
			this.updating = true;
			this.shotButton.setSelected(true);
			this.updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
		this.updating = false;
	}

	public void selectSecondOption()
	{
		try
		{
			this.updating = true;
			this.receiverButton.setSelected(true);
			this.updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
		this.updating = false;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The column table is usable only under the receiver option and the count field only
			// under bins; each event then regroups and tells listeners once, with a null argument.
			this.sourceTable.setEnabled(this.receiverButton.isSelected());
			this.binCountField.setEnabled(binButton.isSelected());
			this.updateOutput();
			this.output.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	public void onValueChanged(Object sender, Object object)
	{
		try
		{
			// Only the source table's notifications regroup; any other sender is ignored.
			if (sender != this.sourceTable)
				return;
			this.updateOutput();
			this.output.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	/**
	 * Built once at class load; the panel reads entries 0 to 12.
	 */
	private static final String[] strings = GatherChoicePanel.decodeStrings(13);

	/**
	 * k starts at -1, so the first pass takes the default branch and fills slot 0, and each later
	 * pass fills the next slot until case 11 returns after slot 12. Slots 0 to 12 are always
	 * written, so n must be at least 13.
	 */
	private static String[] decodeStrings(int n)
	{
		String[] result = new String[n];
		String string1 = "";
		int k = -1;
		while (true)
		{
			char[] temp = string1.toCharArray();
			int length = temp.length;
			int i = 0;
			// XOR each character with the five-character key
			if (length > 0) do
			{
				char c = temp[i];
				char d;
				// The key character repeats every five positions, chosen by i % 5.
				switch (i % 5)
				{
				case 0:
					d = 'm';
					break;
				case 1:
					d = 'w';
					break;
				case 2:
					d = ' ';
					break;
				case 3:
					d = '<';
					break;
				default:
					d = '_';
				}
				temp[i] = (char)(c ^ d);
				++i;
			}
			while (i < length);
			// Interning makes equal results share one instance.
			String string = new String(temp).intern();
			switch (k)
			{
			case 0:
				result[1] = string;
				string1 = "";
				k = 1;
				break;
			case 1:
				result[2] = string;
				string1 = "";
				k = 2;
				break;
			case 2:
				result[3] = string;
				string1 = "";
				k = 3;
				break;
			case 3:
				result[4] = string;
				string1 = "";
				k = 4;
				break;
			case 4:
				result[5] = string;
				string1 = "";
				k = 5;
				break;
			case 5:
				result[6] = string;
				string1 = "";
				k = 6;
				break;
			case 6:
				result[7] = string;
				string1 = "";
				k = 7;
				break;
			case 7:
				result[8] = string;
				string1 = "";
				k = 8;
				break;
			case 8:
				result[9] = string;
				string1 = "";
				k = 9;
				break;
			case 9:
				result[10] = string;
				string1 = "";
				k = 10;
				break;
			case 10:
				result[11] = string;
				string1 = "";
				k = 11;
				break;
			case 11:
				result[12] = string;
				return result;
			default:
				result[0] = string;
				string1 = "";
				k = 0;
				break;
			}
		}
	}

}
