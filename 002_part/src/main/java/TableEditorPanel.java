/*
 * Shows the accounts of an AccountStore in an editable table built on an AccountTableModel, placed
 * in a scroll pane inside a vertical form panel. Column 1 is edited with a combo box listing every
 * AccountType value. A column looked up by name gets a custom renderer and a button-style cell
 * editor. The listener and configuration callbacks have empty bodies, so editing goes through the
 * table and its model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class TableEditorPanel extends FormPanel implements ItemListener, ActionListener, Configurable, DocumentListener
{
	AccountStore model;

	private JList<NearSurfaceLayer> itemList;
	
	JTable table;
	
	AccountTableModel tableModel;
	
	ArrayList<Entry> rowList = new ArrayList<>();
	
	public TableEditorPanel(AccountStore model)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			
			this.itemList = new JList<>(model);
			
			tableModel = new AccountTableModel(model);
			
			table = new JTable(tableModel);
			
			TableColumn comboBoxTypeColumn = table.getColumnModel().getColumn(1);
			
			JComboBox edit = new JComboBox();
			// values() returns constants in declaration order, which is the order the combo offers
			// when editing column 1.
			AccountType[] valueArray = AccountType.values();
			for (int i = 0; i < valueArray.length; ++i)
			{
				AccountType value = valueArray[i];
				edit.addItem(value);
			}
			
			comboBoxTypeColumn.setCellEditor(new DefaultCellEditor(edit));
			
			// Both calls look the column up by header name; JTable.getColumn throws if no column
			// has that name, and the catch below only logs it.
			table.getColumn(columnName).setCellRenderer(new CellRenderer());
			table.getColumn(columnName).setCellEditor(new ButtonCellEditor(new JCheckBox()));
			
			addComponent(new JScrollPane(table), 10);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent arg0)
	{

	}

	@Override
	public void removeUpdate(DocumentEvent arg0)
	{
	
	}

	@Override
	public void changedUpdate(DocumentEvent arg0)
	{
		
	}

	@Override
	public Notifier getNotifier()
	{
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		
	}

	@Override
	public void apply()
	{

	}

	@Override
	public void onHide()
	{

	}

	@Override
	public boolean isInputValid()
	{
		return true;
	}

	@Override
	public void refresh()
	{
		
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		
	}
	
	/**
	 * Header name of the column given the custom renderer and editor, set once in the static
	 * block.
	 */
	private static final String columnName;

	static
	{
		columnName = decode("");
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 25;
					break;
				default:
					mask = 88;
					break;
			}
			// Each char is XORed with the mask picked by its position modulo 5, so position 6 uses
			// the case-1 mask.
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
}
