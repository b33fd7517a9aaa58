/*
 * Builds a modal dialog that fills a chosen output column of a working table with values from the
 * reference row whose key columns are nearest to each input row. The constructor picks the working
 * table from the operation string and lays out column pickers. Changing the target table triggers
 * a refresh of every key and value picker through the observer callback. OK runs runAction, which
 * checks the output name and dispatches to one of three matching routines. Each routine queries
 * the reference table, scans it for every input row, and stores the output column.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class NearestNeighbourDialog extends JDialog implements Observer, ActionListener{
	protected String operation;
	protected AppContext app;
	protected DataTable table;
	/**
	 * True when the working table has the column named by strings[3]; it hides the Y picker and
	 * selects the two-key or single-key routines.
	 */
	protected boolean showM;
	protected int selectedIndex;
	/**
	 * True when the working table has the column named by strings[0]; it hides the aux picker and
	 * toggle and makes runAction treat the aux key as present.
	 */
	protected boolean showN;
	protected int lastIndex;
	protected JButton cancelButton = new JButton(strings[18]);
	protected JButton okButton = new JButton(strings[19]);
	protected SelectionBox targetField = new SelectionBox();
	protected SelectionBox valueField = new SelectionBox();
	protected SelectionBox xField = new SelectionBox();
	protected SelectionBox yField= new SelectionBox();
	protected SelectionBox auxField= new SelectionBox();
	protected JCheckBox auxToggle = new JCheckBox(strings[6]);
	protected SelectionBox outputField = new SelectionBox();
	/**
	 * Filled by the static block at class load, before any instance field initialiser reads the
	 * button and checkbox labels from it.
	 */
	private static final String[] strings;

	public NearestNeighbourDialog(String operation){
		try{
		this.operation = operation;
		app = AppContext.getInstance();
		
		getContentPane().setLayout(new BorderLayout());
		
		
		FormPanel p1 = new FormPanel(Orientation.Vertical, 3, null);
		try{
		// If the operation matches neither strings[12] nor strings[8], table stays null, the next
		// table call throws, and the outer catch logs it, leaving the dialog unbuilt.
		if(this.operation.equalsIgnoreCase(strings[12]))
			{
			table = app.getPrimaryTable();
			}
		
		}catch(Exception ex)
			{
			
			throw ex;
			}
		
		try{
		if(this.operation.equalsIgnoreCase(strings[8]))
			{
			table = app.getSecondaryTable();
			}
		
		}catch(Exception ex)
			{
			
			throw ex;
			}
		
		p1.addPanel(Orientation.Vertical,3, strings[16], 0).addComponent(outputField, 0);
		// The output picker lists the working table's own columns, while the other pickers list
		// columns of the selected reference table.
		outputField.setItems(table.getColumnNames());
		// determine which columns to show
		this.showN = table.hasColumn(strings[0]);
		this.showM = table.hasColumn(strings[3]);
		
		// headings panel
		FormLayout layout = p1.addGrid(3, strings[17], 0);
		int n = 0;
		try{
		layout.addRow(n++, new JLabel(strings[9]), targetField);
		layout.addRow(n++, new JLabel(strings[14]), xField);
		if (!showM)
			layout.addRow(n++, new JLabel(strings[15]), yField);
		}catch(Exception ex)
		{
			throw ex;
		}
		try{
		// The aux picker and its toggle appear only when the working table lacks the strings[0]
		// column.
		if (!showN)
			{
			layout.addRow(n++, new JLabel(strings[10]), auxField);
			layout.addRow(n++, new JLabel(" "), auxToggle);
			auxToggle.addActionListener(this);
			}
		}catch(Exception ex)
		{
			throw ex;
		}
		layout.addRow(n++, new JLabel(strings[5]), valueField);
		
		
		
		// listen for target selection changes
		targetField.getNotifier().addObserver(this);
		
	
		
		targetField.setItems(app.getDataSource().getTableNames());
		String calcbox = targetField.getSelectedItem();
		app.getDataSource().getColumnNames(calcbox);
		
		
		
		// main buttons
		FormPanel p2 = new FormPanel(Orientation.Horizontal, 3, null);
		p2.addSpacing(10);
		p2.addComponent(okButton, 0);
		p2.addComponent(cancelButton, 0);
		p2.addSpacing(10);
		
		// actions
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		
	
		
		// build main dialog
		getContentPane().add(p1, strings[13]);
		getContentPane().add(p2, strings[11]);
		// Application-modal, so setVisible(true) in showDialog blocks until dispose is called.
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// widen the packed size
		pack();
		// Adds 200 pixels to the packed width and keeps the packed height.
		setSize(getSize().width+200, getSize().height);
		setTitle(strings[7]);
		setLocationRelativeTo(null);
		
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	
	public void showDialog()
		{
		try{
		try{
		// update the list of available fields
			targetField.setItems(app.getDataSource().getTableNames());
	
			refreshColumns();
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		// show the dialog
		setVisible(true);
		// Runs only after the modal dialog has been closed.
		requestFocus();
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Reloads the value, X, Y and aux pickers from the columns of the currently selected reference
	 * table; errors are logged and the pickers keep their old items.
	 */
	protected void refreshColumns()
		{
		try{
		String fname = targetField.getSelectedItem();
		ArrayList columns = app.getDataSource().getColumnNames(fname);
		valueField.setItems(columns);
		yField.setItems(columns);
		xField.setItems(columns);
		auxField.setItems(columns);
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		}

	/**
	 * Returns null when the lookup throws, after logging.
	 */
	protected Database getStore()
		{
		try{
		return AppContext.getInstance().getDataSource();
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
		}
	
	/**
	 * Only changes from the target picker trigger a refresh; other senders are ignored.
	 */
	@Override
	public void onValueChanged(Object sender, Object value)
		{
		try{
		if (sender == targetField)
			refreshColumns();
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		}
	
	// Copies the value of the reference row nearest on the first key column into the output column
	protected boolean interpolateTwo()
		{
		try{
			
		String outputCol = outputField.getSelectedItem();
		String targetCol = targetField.getSelectedItem();
		String xCol= xField.getSelectedItem();
		String vCol = valueField.getSelectedItem();
		
		
			// Builds the reference query from strings[4] with the X column, value column and
			// target table.
			String hold = String.format(strings[4],
					xCol,
					vCol,
					targetCol);
	
		// query the reference data
		DataTable calRefs = app.getDataSource().query(targetCol, hold, ColumnNames.ALL);
		
		// match each input row to the nearest reference row
	final boolean dbg = ResultsTabs.debugMode;
		// The X and value positions are looked up in the query result, while the input X position
		// is looked up in the working table by the fixed name strings[1].
		int calWX = calRefs.getColumnIndex(xCol);
		int calWY = calRefs.getColumnIndex(vCol);
		int inpWX = table.getColumnIndex(strings[1]);
		int outWZ = table.getColumnIndex(outputCol);
		for (int i = 0; i < table.getRowCount(); i++)
			{
			double fGiven = 0.5;	// only match within 0.5
			double fRead = 0.0;
			boolean bFound = false;
			double fTime = table.getDouble(i, inpWX);
			
			for (int j = 0; j < calRefs.getRowCount(); j++)
				{
				double fDiff = Math.abs(fTime - calRefs.getDouble(j, calWX));
				// Strict comparison, with the bound shrinking to each accepted distance. For input
				// 10.0 and reference X values 10.3 then 9.9, the first match sets the bound to 0.3
				// and the second wins at 0.1. An equal later distance never replaces an earlier
				// match.
				if (fDiff < fGiven)
					{
					bFound = true;
					fGiven = fDiff;
					fRead = calRefs.getDouble(j, calWY);
					}
					// In debug mode only the first reference row is compared, and the check at the
					// end of the outer loop stops after the first input row.
					if(dbg)break;
				}
			// Rows with no reference within 0.5 keep their existing output value. All rows are
			// then written back through storeColumn.
			try{
			if (bFound)
				table.setDouble(i, outWZ, fRead);
				}catch(Exception ex)
			{
				throw ex;
			}
			if(dbg)break;
			}
		
		
		
		// store output table
		app.getDataSource().storeColumn(table, outputCol);
		}catch(Exception ex)
			{
				ErrorLog.log(ex);
				return false;
			}
			// False is returned only when an exception was logged.
			return true;
		}
	
	/**
	 * Copies the value of the reference row nearest on the first key column and the aux column into the output column
	 */
	protected boolean interpolateWithN()
		{
		try{
		boolean dbg = ResultsTabs.debugMode;
		String tc = null;
		
		String outputCol = outputField.getSelectedItem();
		String targetCol = targetField.getSelectedItem();
		String xCol= xField.getSelectedItem();
		String nCol = auxField.getSelectedItem();
		String vCol = valueField.getSelectedItem();
		
		// Uses the strings[2] pattern with X, aux and value columns, so the query result carries
		// all three.
		tc = String.format(strings[2],
					xCol, nCol, vCol,
					targetCol);
	
		// query the reference data
		DataTable calRefs = app.getDataSource().query(targetCol, tc, ColumnNames.ALL);
		
		// match each input row to the nearest reference row
		int calWX = calRefs.getColumnIndex(xCol);
		int calWN = calRefs.getColumnIndex(nCol);
		int calWY = calRefs.getColumnIndex(vCol);
		int inpWX = table.getColumnIndex(strings[1]);
		// The working table's aux key is always read from the strings[0] column, not from the aux
		// picker's selection.
		int inpWN = table.getColumnIndex(strings[0]);
		int outWZ = table.getColumnIndex(outputCol);
		for (int i = 0; i < table.getRowCount(); i++)
			{
			double fGiven = .5;	// only match within a summed distance of 0.5
			double fRead = 0.0;
			int bFound = 0;
			double fTime = table.getDouble(i, inpWX);
			double fUnits = table.getDouble(i, inpWN);
			for (int j = 0; j < calRefs.getRowCount(); j++)
				{
				double fDiff = Math.abs(fTime - calRefs.getDouble(j, calWX));
				fDiff += Math.abs(fUnits - calRefs.getDouble(j, calWN));		// summed absolute distance
				// The summed distance must stay under 0.5. For example, dx 0.2 plus dn 0.25 gives
				// 0.45 and matches, while 0.3 plus 0.3 gives 0.6 and is skipped.
				if (fDiff < fGiven)
					{
					bFound = 1;
					fGiven = fDiff;
					fRead = calRefs.getDouble(j, calWY);
					}
					if(dbg)break;
				}
			try{
			if (bFound > 0)
				table.setDouble(i, outWZ, fRead);
				}catch(Exception ex)
			{
				throw ex;
			}
			if(dbg) break;
			}
		
		
		// store output table
		app.getDataSource().storeColumn(table, outputCol);
		
		}catch(Exception ex)
			{
				ErrorLog.log(ex);
				return false;
			}
			return true;
		}
	
	/**
	 * Copies the value of the reference row nearest on both key columns into the output column
	 */
	protected boolean interpolateWithM()
	{
try{
		String tc;
		boolean dbg = ResultsTabs.debugMode;
		String outputCol = outputField.getSelectedItem();
		String targetCol = targetField.getSelectedItem();
		String xCol= xField.getSelectedItem();
		String yCol = yField.getSelectedItem();
		String vCol = valueField.getSelectedItem();
		

		// Same pattern as the aux routine, but with the Y column in the second slot.
		tc = String.format(strings[2],xCol, yCol, vCol,targetCol);
		
		
		// query the reference data
		DataTable calRefs = app.getDataSource().query(targetCol, tc, ColumnNames.ALL);
		
		// match each input row to the nearest reference row
		int calWX = calRefs.getColumnIndex(xCol);	
		int calWY = calRefs.getColumnIndex(yCol);
		int calWZ = calRefs.getColumnIndex(vCol);
		
		int inpWX = table.getColumnIndex(strings[1]);
		// The second key comes from the working table's strings[3] column, whose presence set
		// showM.
		int inpWY = table.getColumnIndex(strings[3]);
		int outWZ = table.getColumnIndex(outputCol);
		for (int i = 0; i < table.getRowCount(); i++)
			{
			double fGiven = .5;	// only match within a summed distance of 0.5
			double fRead = 0.0;
			int bFound = 0;
			double fA = table.getDouble(i, inpWX);
			double fB = table.getDouble(i, inpWY);
			for (int j = 0; j < calRefs.getRowCount(); j++)
				{
				double fDiffa = fA - calRefs.getDouble(j, calWX);
				double fDiffb = fB - calRefs.getDouble(j, calWY);
				// Manhattan distance over both keys. For input (5.0, 2.0) against reference (5.1,
				// 2.2), the distance is 0.1 + 0.2 = 0.3, which is accepted if it is below the
				// current bound.
				double fDiff = Math.abs(fDiffa)+Math.abs(fDiffb);
				if (fDiff < fGiven)
					{
					bFound = 1;
					fGiven = fDiff;
					fRead = calRefs.getDouble(j, calWZ);
					}
					if(dbg) break;
				}
			try
				{
			if (bFound > 0)
				table.setDouble(i, outWZ, fRead);
				}catch(Exception ex)
			{
				throw ex;
			}
			if(dbg)break;
			}
		
		
		
		// store output table
		app.getDataSource().storeColumn(table, outputCol);
	
	
	
	
	
		}catch(Exception ex)
			{
				ErrorLog.log(ex);
				return false;
			}
			return true;
	}
	
	//end Interpolate
	
	
	
	protected boolean runAction()
		{
		// Returns true only when a matching routine ran and stored its column. A false result
		// keeps the dialog open.
		try{
		// reject reserved output column names
		String fname = outputField.getSelectedItem();
	int ex = 0;
	try
		{
		// Case-insensitive match against five names read from strings. A null selection throws
		// here and is logged, returning false.
		if (!fname.equalsIgnoreCase(strings[3]) && 
				!fname.equalsIgnoreCase(strings[1]) 
				&& !fname.equalsIgnoreCase(strings[0]) 
				&& !fname.equalsIgnoreCase(strings[22]) &&
				!fname.equalsIgnoreCase(strings[21]))
		
				ex =0 ;
				else ex = 1;
		}catch(Exception exc)
		{
			throw exc;
		}
		// Shows the strings[20] error message box and leaves the dialog open so another output
		// column can be chosen.
		if(ex>0){JOptionPane.showMessageDialog(null, strings[20], " ", JOptionPane.ERROR_MESSAGE);
	
			return false;
		}
		boolean fieldAux;
		try{
		// The aux key counts as present if the toggle is checked or the working table already has
		// the strings[0] column.
		fieldAux = auxToggle.isSelected() || showN;
		}catch(Exception exc)
		{
			throw exc;
		}
		
		try{
		// Dispatch on the aux flag and showM: both true runs the single-key routine, only showM
		// runs the two-key routine, and only aux runs the aux routine. Neither returns false
		// without doing anything.
		if (fieldAux && showM)
			return interpolateTwo();
		}catch(Exception exc)
		{
			throw exc;
		}
		if (!fieldAux && showM)
			return interpolateWithM();
		else if (fieldAux && !showM)
			return interpolateWithN();
		else
			return false;
		}catch(Exception ex)
		{
		ErrorLog.log(ex);
		return false;
		}
		
		}

	@Override
	public void actionPerformed(ActionEvent e) 
		{
		try{
		// The dialog closes only after a successful run. Cancel closes without changes.
		if (e.getSource() == okButton) {
			if (!runAction())
				return;
			dispose();
		} else if (e.getSource() == auxToggle) {
			// Checking the toggle disables the aux picker, and unchecking it enables the picker
			// again.
			auxField.setEnabled(!auxToggle.isSelected());
		} else if (e.getSource() == cancelButton) {
			dispose();
		}
		}catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		
		
		}

	// decode the string table
	static{
		// Fills 23 slots in order, with one pass of the labelled loop per slot.
		final String[] array = new String[23];
		String str = "";
		int n = -1;
		
		decode:
		while(true){
			final char[] charArray = str.toCharArray();
			for(int length = charArray.length, i = 0; i < length; ++i){
			final char char1 = charArray[i];
			int n2 = 0;
			// Each character is XORed with one of five key values, chosen by its position modulo
			// 5, so the key repeats every five characters.
			switch( i % 5){
			case 0:
				n2 = 85;
				break;
			case 1:
				n2 = 57;
				break;
			case 2:
				n2 = 16;
				break;
			case 3:
				n2 = 13;
				break;
			default:
				n2 = 96;
				break;
			}
			charArray[i] = (char)(char1 ^ n2);
			}
			final String intern = new String(charArray).intern();
			// The counter starts at -1, so the first pass hits the default case and fills slot 0.
			// Each later case fills the next slot and advances the counter.
			switch(n){

			default:{
				array[0] = intern;
				
				str = "";
				n = 0;
				continue;
			}
			case 0:{
				array[1] = intern;
				
				str = "";
				n = 1;
				continue;

			}case 1:{
				array[2] = intern;
				

				str = "";
				n = 2;
				continue;

			}case 2:{
				array[3] = intern;
				
				str = "";
				n = 3;
				continue;

			}case 3:{
				array[4] = intern;
			
				str = "";
				n = 4;
				continue;

			}case 4:{
				array[5] = intern;
				
				str = "";
				n = 5;
				continue;

			}case 5:{
				array[6] = intern;
				
				str = "";
				n = 6;
				continue;

			}case 6:{
				array[7] = intern;
				
				str = "";
				n = 7;
				continue;

			}case 7:{
				array[8] = intern;
				
				str = "";
				n = 8;
				continue;

			}case 8:{
				array[9] = intern;
				
				str = "";
				n = 9;
				continue;

			}case 9:{
				array[10] = intern;
				

				str = "";
				n = 10;
				continue;

			}case 10:{
				array[11] = intern;
				
				str = "";
				n = 11;
				continue;

			}case 11:{
				array[12] = intern;
				
				str = "";
				n = 12;
				continue;

			}case 12:{
				array[13] = intern;
				
				str = "";
				n = 13;
				continue;

			}case 13:{
				array[14] = intern;
				
				str = "";
				n = 14;
				continue;

			}case 14:{
				array[15] = intern;
				
				str = "";
				n = 15;
				continue;

			}case 15:{
				array[16] = intern;
				
				str = "";
				n = 16;
				continue;

			}case 16:{
				array[17] = intern;
				
				str = "";
				n = 17;
				continue;

			}case 17:{
				array[18] = intern;
				
				str = "";
				n = 18;
				continue;

			}case 18:{
				array[19] = intern;
				
				str = "";
				n = 19;
				continue;

			}case 19:{
				array[20] = intern;
				
				str = "";
				n = 20;
				continue;

			}case 20:{
				array[21] = intern;
				
				str = "";
				n = 21;
				continue;

			}case 21:{
				// The last slot, 22, ends the loop instead of continuing.
				array[22] = intern;
				break decode;
			}
			}
			}
		// Published only after every slot has been assigned.
		strings = array;
		}
}
