/*
 * Modal dialog that copies values from a chosen source sheet into a target table, matching rows by
 * an integer key column. The constructor picks the target table from mode and subject, fills the
 * selectors and blocks while the dialog is shown. Changes to the sheet selector arrive through
 * onValueChanged and reload the source columns. Pressing OK runs applyChanges, which indexes the
 * target keys, optionally fills the value column with a constant, overwrites matched rows from the
 * source query and stores the column. Labels and messages come from a string table built in the
 * static initializer.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;


public class TableMappingDialog extends JDialog implements Observer, ActionListener {

	/**
	 * Together with subject, decides which target table the constructor loads.
	 */
	protected AppState mode;
	protected String subject;
	protected AppContext context;

	/**
	 * Target table whose key column is indexed and whose value column is overwritten by
	 * applyChanges.
	 */
	protected DataTable table;

	protected JButton cancelButton = new JButton(strings[15]);
	protected JButton okButton = new JButton(strings[1]);
	/**
	 * Source sheet; its selection drives the column lists of xSelector and ySelector through
	 * onValueChanged.
	 */
	protected SelectionBox tableSelector = new SelectionBox();
	protected SelectionBox xSelector = new SelectionBox();
	protected SelectionBox ySelector = new SelectionBox();
	/**
	 * Value column in the target table; it is also the column stored on commit.
	 */
	protected SelectionBox secondXSelector = new SelectionBox();
	/**
	 * Key column in the target table; its values must be unique integers.
	 */
	protected SelectionBox secondYSelector = new SelectionBox();
	protected JCheckBox applyValueCheck = new JCheckBox(strings[6]);
	protected JTextField valueField = new JTextField(strings[3]);




	public TableMappingDialog(AppState mode, String subject) {

		try {


			this.mode = mode;
			this.subject = subject;

			context = AppContext.getInstance();

			getContentPane().setLayout(new BorderLayout());

			// layout
			FormPanel formPanel = new FormPanel(Orientation.Vertical, 3, null);

			FormLayout ld = formPanel.addGrid(3,strings[10], 0);
			int row = 0;

			ld.addRow(row++, new JLabel(strings[4]), tableSelector);
			ld.addRow(row++, new JLabel(strings[14]), ySelector);
			ld.addRow(row++, new JLabel(strings[7]), xSelector);

			tableSelector.getNotifier().addObserver(this);

			// In Geometry mode the subject chooses the primary or secondary table by a
			// case-insensitive match; in Import mode the subject names the sheet to query. If none
			// of these assigns table, the setItems calls below throw and the catch only logs it,
			// so the dialog is not shown.
			if (mode == AppState.Geometry) {

				if (subject.equalsIgnoreCase(strings[9])) {
					table = context.getPrimaryTable();

				}

			}

			if (mode == AppState.Geometry) {
				if (subject.equalsIgnoreCase(strings[2])) {
					table = context.getSecondaryTable();

				}

			}

			if (mode == AppState.Import) {

				table = context.getDataSource().query(subject, strings[0] + subject, ColumnNames.ALL);

			}



			ld = formPanel.addGrid(3,strings[13], 0);
			row = 0;

			ld.addRow(row++, new JLabel(strings[14]), secondYSelector);
			ld.addRow(row++, new JLabel(strings[7]), secondXSelector);

			ld.addRow(row++, new JLabel(" "), applyValueCheck);
			ld.addRow(row++, new JLabel(strings[12]), valueField);
			applyValueCheck.setSelected(false);
			applyValueCheck.addActionListener(this);

			// Both target selectors list the same columns, so key and value are picked from one
			// table.
			secondYSelector.setItems(table.getColumnNames());
			secondXSelector.setItems(table.getColumnNames());

			tableSelector.setItems(context.getDataSource().getTableNames());
			String s = tableSelector.getSelectedItem();
			context.getDataSource().getColumnNames(s);

			// buttons
			FormPanel fp = new FormPanel(Orientation.Horizontal, 3, null);
			fp.addSpacing(10);
			fp.addComponent(okButton, 0);
			fp.addComponent(cancelButton, 0);
			fp.addSpacing(10);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			getContentPane().add(formPanel, BorderLayout.CENTER);
			getContentPane().add(fp, BorderLayout.SOUTH);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();

			// Fills the source column lists for the initially selected sheet after pack; the width
			// is then widened by 200 pixels.
			refreshColumns();
			setSize(getSize().width + 200, getSize().height);
			setTitle(strings[11]);

			setLocationRelativeTo(null);

			// The dialog is application-modal, so this call blocks until the dialog is disposed,
			// and requestFocus runs only after it closes.
			setVisible(true);

			requestFocus();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	/**
	 * Reloads the column names of the current sheet into both source selectors; a failure is
	 * logged and leaves the old lists in place.
	 */
	protected void refreshColumns() {
		try {
			String sheetName = tableSelector.getSelectedItem();
			ArrayList<String> cols = context.getDataSource().getColumnNames(sheetName);
			xSelector.setItems(cols);
			ySelector.setItems(cols);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	/**
	 * Returns null when the lookup throws.
	 */
	protected Database getPlotModel() {
		try {

			return AppContext.getInstance().getDataSource();

		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}


	@Override
	public void onValueChanged(Object arg0, Object arg1) {
		try {
			// Only changes from the sheet selector matter; other notifiers are ignored.
			if (arg0 == tableSelector) {

				refreshColumns();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	// copies values from the selected sheet into the target table, matching rows by key column
	protected boolean applyChanges() {
		// In debug mode every loop below handles only its first row.
		boolean f = ResultsTabs.debugMode;
		try {
			String x = secondXSelector.getSelectedItem();
			String y = secondYSelector.getSelectedItem();

			boolean invalidColumn = false;
			// Two reserved column names, compared case-insensitively, may not be used as the value
			// column; choosing one shows an error and keeps the dialog open.
			if (x.equalsIgnoreCase(strings[17]) || x.equalsIgnoreCase(strings[18]))
				invalidColumn = true;

			if (invalidColumn) {
				JOptionPane.showMessageDialog(null, strings[19], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			int ycol1 = table.getColumnIndex(y);
			int xcol1 = table.getColumnIndex(x);

			// create index
			Index index = new Index();

			// Maps each integer key in the target key column to its row, e.g. keys 7, 3, 9 give
			// 7→0, 3→1, 9→2. A repeated key aborts before anything is written.
			for (int i0 = 0; i0 < table.getRowCount(); i0++) {
				int key = table.getInt(i0, ycol1);
				if (index.contains(key)){
					JOptionPane.showMessageDialog(null, strings[16], " ", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				index.put(key, i0);
				if(f)break;
			}

			// apply value
			if (applyValueCheck.isSelected()) {
				// The whole value column is filled with one constant first, so target rows with no
				// match in the source keep that constant instead of their old value. The field is
				// read with -9999 and the bounds -1e20 and 1e20.
				double value = SwingUtil.readDoubleFieldClamped(valueField, -9999, -1.E20d, 1.E20d);
				for (int i = 0; i < table.getRowCount(); i++) {
					table.setDouble(i, xcol1, value);
					if(f)break;
				}
			}

			// apply plot
			String s0 = tableSelector.getSelectedItem();
			String y0 = ySelector.getSelectedItem();
			String x0 = xSelector.getSelectedItem();

			// The query name is formatted from the source key column, the value column and the
			// sheet, in that order.
			String tableName = String.format(strings[20], y0, x0, s0);
			DataTable plotTable = context.getDataSource().query(s0, tableName, ColumnNames.ALL);

			int ycol2 = plotTable.getColumnIndex(y0);
			int xcol2 = plotTable.getColumnIndex(x0);

			// Copies source values into matching target rows. With the index above, a source row
			// with key 3 and value 2.5 sets row 1 of the value column to 2.5, while key 4 is
			// skipped. If several source rows share a key, the last one wins.
			for (int i1 = 0; i1 < plotTable.getRowCount(); i1++) {
				int key = plotTable.getInt(i1, ycol2);
				double value = plotTable.getDouble(i1, xcol2);
				if (index.contains(key)) {
					int i = index.rowOf(key);
					table.setDouble(i, xcol1, value);
				}
				if(f)break;
			}


				// commit

				if (mode == AppState.Geometry)
					context.getDataSource().storeColumn(table, x);

				// Geometry and Import both store the same value column; in any other mode the
				// edits stay only in the in-memory table.
				if (mode == AppState.Import)
					context.getDataSource().storeColumn(table, x);

		return true;

		}
		catch(Exception ex){
			ErrorLog.log(ex);
		}
		// Any exception is logged and reported as failure, so the OK handler keeps the dialog
		// open.
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			// OK closes the dialog only after a successful apply; a rejected column or duplicate
			// key leaves it open for correction.
			if (e.getSource() == okButton) {

				if (!applyChanges())return;

				this.dispose();
			}

			if (e.getSource() == cancelButton) {
				this.dispose();
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// string table decoding
	static private final String[] strings;
	static{
		// Fills a 21-slot table with the same per-character XOR against a key repeating every five
		// positions. The first pass (_s = -1) hits the default branch and fills slot 0. Each case
		// n then fills slot n + 1 and queues slot n + 2, until case 19 fills slot 20 and exits.
		String[] a=new String[21];
		String[] b=a;
		int pos=0;
		String s="";
		int _s=-1;
		label:while(true)
		{
		int l=_s;
		char[] t=s.toCharArray();
		int d=t.length;
		int j=0;
		int k=d;
		char[] r=t;
		
		int y;
		if (d ==1 ){
			y=0;
		}else{
			y=1;
		}
		// y is 0 while a character is decoded and 1 while checking whether j has reached the
		// literal's length.
		while (true) {
		if (y == 0) {
		char[] u=r;
		int o=j;
		while (true) {
		char i=u[o];
		char c;
		switch (j % 5) {
		case 0:
				c=(char)101;
				break;
			case 1:
				c= (char)1;
				break;
			case 2:
				c=(char)120;
				break;
			case 3:
				c=(char)57;
				break;
			default:
				c= (char)122;
				break;
		}
		u[o]=(char) (i^c);
		j++;
		if ((d=k)==0) {
		u=r;
		o=d;
		continue;
		}
		break;
		}
		y=1;
		continue;
		}
		if ((d = k) > j) {
		y= 0;
		continue ;
		}
		String v=new String(r).intern();
		switch(l)
		{
		case 0:
		b[pos]=v;
		b=a;pos=2;s="";_s=1;continue label;
		case 1:
			b[pos]=v;
			b=a;pos=3;s="";_s=2;continue label;
		case 2:
			b[pos]=v;
			b=a;pos=4;s="";_s=3;continue label;
		case 3:
			b[pos]=v;
			b=a;pos=5;s="";_s=4;continue label;
		case 4:
			b[pos]=v;
			b=a;pos=6;s="";_s=5;continue label;
		case 5:
			b[pos]=v;
			b=a;pos=7;s="";_s=6;continue label;
		case 6:
			b[pos]=v;
			b=a;pos=8;s="";_s=7;continue label;
		case 7:
			b[pos]=v;
			b=a;pos=9;s="";_s=8;continue label;
		case 8:
			b[pos]=v;
			b=a;pos=10;s="";_s=9;continue label;
		case 9:
			b[pos]=v;
			b=a;pos=11;s="";_s=10;continue label;
		case 10:
			b[pos]=v;
			b=a;pos=12;s="";_s=11;continue label;
		case 11:
			b[pos]=v;
			b=a;pos=13;s="";_s=12;continue label;
		case 12:
			b[pos]=v;
			b=a;pos=14;s="";_s=13;continue label;
		case 13:
			b[pos]=v;
			b=a;pos=15;s="";_s=14;continue label;
		case 14:
			b[pos]=v;
			b=a;pos=16;s="";_s=15;continue label;
		case 15:
			b[pos]=v;
			b=a;pos=17;s="";_s=16;continue label;
		case 16:
			b[pos]=v;
			b=a;pos=18;s="";_s=17;continue label;
		case 17:
			b[pos]=v;
			b=a;pos=19;s="";_s=18;continue label;
		case 18:
			b[pos]=v;
			b=a;pos=20;s="";_s=19;continue label;
		case 19:
			b[pos]=v;
			break label;
		default:
		b[pos]=v;
		b=a;pos=1;s="";_s=0;continue label;
		}
		}
		
		}
		strings=a;	
		}
}
