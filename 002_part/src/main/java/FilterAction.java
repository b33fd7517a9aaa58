/*
 * A vertical form that edits the settings of a TravelTimeCalculator. It shows its elevation and
 * velocity tables, a depth-mode combo box that switches a card panel between two sets of text
 * fields, and a sampling-density field. apply copies the combo choice and the clamped field values
 * into the calculator. refresh and onHide rebuild the table models from the calculator's current
 * tables. All label and default texts come from a static array decoded when the class loads.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FilterAction extends FormPanel implements ItemListener, ActionListener, Configurable
{
	public FilterAction(TravelTimeCalculator modelData)
	{
		super(Orientation.Vertical, 0, null);
		try
		{
			this.modelData = modelData;

			// Add the elevation table
			this.addComponent(new JLabel(strings[8]), 0);
			this.cTable.setShowGrid(true);
			this.cTable.setGridColor(Color.LIGHT_GRAY);
			this.cTable.setModel(new RecordTableModel(this.modelData.elevationTable));
			this.addComponent(new JScrollPane(this.cTable), 11);

			// Add the velocity table
			this.addComponent(new JLabel(strings[1]), 0);
			this.dTable.setShowGrid(true);
			this.dTable.setGridColor(Color.LIGHT_GRAY);
			this.dTable.setModel(new RecordTableModel(this.modelData.velocityTable));
			this.addComponent(new JScrollPane(this.dTable), 11);

			// Add the panel for toggling the pane content
			this.cardPanel.setLayout(this.cardLayout);
			this.elevationPanel = new FormPanel(Orientation.Vertical, 0, null);
			this.depthPanel = new FormPanel(Orientation.Vertical, 0, null);
			this.elevationField = this.elevationPanel.addTextField(strings[7], strings[2], null);
			this.offsetField = this.elevationPanel.addTextField(strings[0], "", null);
			this.elevationPanel.addFiller(10);
			this.depthField = this.depthPanel.addTextField(strings[4], "", null);
			this.depthPanel.addFiller(10);
			this.addSpacing(14);
			this.depthModeBox = this.addComboBox(strings[3], this);
			// Items are added in DepthMode.values() order, so a combo index maps straight back to
			// the enum in apply.
			for (DepthMode mode : DepthMode.values())
				this.depthModeBox.addItem(mode.Description);
			this.depthModeBox.setSelectedIndex(0);
			// Card names are the same Description strings as the combo entries, so the selected
			// item can be passed to show directly.
			this.cardPanel.add(this.depthPanel, DepthMode.FixedElevation.Description);
			this.cardPanel.add(this.elevationPanel, DepthMode.FixedDepth.Description);
			this.addComponent(this.cardPanel, 10);

			// Add the entry for the sampling density
			this.sampleCountField = this.addTextField(strings[6], strings[5], null);
			this.addSpacing(14);

			AppContext.markActivity();

			// Show the card of the selected mode
			this.cardLayout.show(this.cardPanel, (String)this.depthModeBox.getSelectedItem());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected TravelTimeCalculator modelData;
	protected JComboBox<String> depthModeBox;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	protected JTextField sampleCountField;
	protected FormPanel elevationPanel;
	/**
	 * The static strings array is filled when the class initializes, before any instance exists,
	 * so these initializers can index it.
	 */
	protected JTextField elevationField = new JTextField(strings[2]);
	protected JTextField offsetField = new JTextField("");
	protected FormPanel depthPanel;
	protected JTextField depthField = new JTextField(strings[5]);
	protected JTable cTable = new JTable();
	protected JTable dTable = new JTable();

	@Override
	public void onHide()
	{
		try
		{
			// A new model wraps the calculator's current elevation table, so edits made elsewhere
			// appear the next time the form is shown.
			this.cTable.setModel(new RecordTableModel(this.modelData.elevationTable));
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	protected void applyAndSave()
	{
		try
		{
			this.apply();
			// apply runs first, so the calculator holds the new form values before the column is
			// limited.
			this.modelData.model.limitColumn(this.modelData.columnName, -888d, 888d, Flag.NotUsed);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			// A combo box fires an event for the deselection and another for the selection. Each
			// one shows the currently selected item, so the repeated call is harmless.
			this.cardLayout.show(this.cardPanel, (String)this.depthModeBox.getSelectedItem());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public Notifier getNotifier()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		return true;
	}

	@Override
	public void apply()
	{
		try
		{
			// An index of -1, meaning nothing is selected, would throw when indexing values(). The
			// exception is logged and none of the fields below are written.
			int depthModeIndex = this.depthModeBox.getSelectedIndex();
			this.modelData.depthMode = DepthMode.values()[depthModeIndex];
			// Assignments run in order, so a failure partway keeps the values already written.
			this.modelData.densityScale = SwingUtil.readDoubleFieldClamped(this.sampleCountField, 200d, 10d, 999999d);
			this.modelData.fixedDepthValue = SwingUtil.readDoubleFieldClamped(this.elevationField, 200d, -999999d, 999999d);
			this.modelData.depthLimit = SwingUtil.readDoubleFieldClamped(this.offsetField, 0d, 0d, 999999d);
			this.modelData.fixedElevationValue = SwingUtil.readDoubleFieldClamped(this.depthField, 0d, -999999d, 999999d);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			this.cTable.setModel(new RecordTableModel(this.modelData.elevationTable));
			this.dTable.setModel(new RecordTableModel(this.modelData.velocityTable));

			// Sort the stored list
			Collections.sort(Preferences.getList(strings[9]));
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * The array is decoded once, at class initialization, and shared by all instances.
	 */
	private static final String[] strings = FilterAction.decodeStrings(10);

	/**
	 * k tracks which slot the next string fills. It starts at -1, so the default case fills slot
	 * 0, and cases 0 to 8 fill slots 1 to 9. Case 8 returns, so the loop runs exactly ten times.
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
			if (length > 0)
			do
			{
				char c = temp[i];
				char d;
				// The key repeats every five characters. For example, index 7 gives 7 % 5 = 2 and
				// uses the third key character.
				switch (i % 5)
				{
				case 0:
					d = 'p';
					break;
				case 1:
					d = 'h';
					break;
				case 2:
					d = ';';
					break;
				case 3:
					d = 'Y';
					break;
				default:
					d = 'R';
				}
				temp[i] = (char)(c ^ d);
				++i;
			}
			while (i < length);
			// Interning lets equal decoded texts share one String instance.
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
