/*
 * Shows a modal dialog where the user picks a source item and enters a number; on OK the dialog
 * passes that number with the chosen name to AccountStore.limitColumn and refreshes the shared
 * AppContext, unless the name matches one of seven entries that are passed over. The constructor
 * builds the form, fills the selection box from the data source through loadItems, and blocks in
 * setVisible until OK, Cancel or the window close disposes it. sumColumn and adjustBaseline work
 * on the selected column of a DataTable, skip rows whose flag column is true, and share the sum,
 * count and baseline fields. Captions and item names come from a static table filled by the static
 * initializer.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValueEntryDialog extends JDialog implements Observer, ActionListener{

	/**
	 * These initializers index strings, which the static initializer has already filled by the
	 * time any instance is created.
	 */
	protected JButton cancelButton = new JButton(strings[10]);
	protected JButton okButton = new JButton(strings[11]);
	protected SelectionBox sourceCombo = new SelectionBox();
	protected AppContext project;
	protected JTextField valueField = new JTextField(strings[14]);

	/**
	 * Running total that only sumColumn changes, and only by adding, so repeated calls accumulate.
	 */
	protected double sum = 0;
	/**
	 * Amount adjustBaseline subtracts from each unflagged value; 12.5 with a baseline of 2.5
	 * becomes 10.0.
	 */
	protected double baseline = 0;
	/**
	 * Starts at 1e-40 instead of 0, so it is never zero even when no row is counted. After the
	 * first increment it becomes exactly 1.0, since 1e-40 is far below double precision next to 1.
	 */
	protected double count = 1e-40;

	public ValueEntryDialog() {
		try {
			project = AppContext.getInstance();
			getContentPane().setLayout(new BorderLayout());
			FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3,null);
			FormPanel vPanel = mainPanel.addPanel(Orientation.Vertical, 3, strings[17], 0);
			vPanel.addComponent(sourceCombo, 0);
			// Registers for selection changes; onValueChanged is empty, so a new selection has no
			// immediate effect.
			sourceCombo.getNotifier().addObserver(this);
			sourceCombo.setCaption(strings[12]);
			vPanel = mainPanel.addPanel(Orientation.Horizontal, 3, null, 0);
			vPanel.addComponent(new JLabel(strings[13]), 0);
			vPanel.addComponent(valueField, 10);
			FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3,null);
			buttonPanel.addSpacing(10);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addSpacing(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
			// Closing from the frame disposes this dialog, ending the modal wait without calling
			// apply.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// Items are loaded after pack, so the window size is computed before the items are
			// set.
			loadItems();
			setTitle(strings[18]);
			setLocationRelativeTo(null);
			// Blocks until the dialog is disposed, because it is application-modal.
			setVisible(true);
			requestFocus();
		}
		catch (Exception e) {
            ErrorLog.log(e);
		}
	}

	/**
	 * Both flags are fixed to true, so only the third branch runs and the box receives the items
	 * returned for both strings[1] and strings[2].
	 */
	protected void loadItems() {
        try {
            ArrayList items = null;
            boolean isFieldValue = true;
            boolean isTrace = true;
            if (isFieldValue && !isTrace) {
            	items = getModel().itemsOfKind(strings[2]);
            }
			if (!isFieldValue && isTrace) {
            	items = getModel().itemsOfKind(strings[1]);
            }
			if (isFieldValue && isTrace) {
            	items = getModel().itemsOfKind(strings[1],strings[2]);
            }
            try {
            	// The box is disabled when no list was produced; if getModel returned null, the
            	// call above has already thrown and the exception is logged.
            	sourceCombo.setEnabled(items!=null);
            	if (items != null) {
            		sourceCombo.setItems(items);
            	}
            }
            catch (Exception e) {
            	// Rethrown to the outer catch, which logs it.
            	throw e;
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
	}

    /**
     * Adds each unflagged value in the selected column to sum and increments count; a row is
     * unflagged when its boolean in the strings[0] column is false. Two unflagged rows holding 4
     * and 6 raise sum by 10 and count by 2. With countingEnabled set, the loop stops after row 0,
     * so at most one row is counted. A missing column returns with both fields unchanged.
     */
    protected void sumColumn(DataTable table) {
    	boolean flag = SessionConfig.countingEnabled;
        try {
            String selectedName = sourceCombo.getSelectedItem();
            if (!table.hasColumn(selectedName)) {
            	return;
            }
            int i = table.getColumnIndex(selectedName);
            int j = table.getColumnIndex(strings[0]);
            for (int row = 0; row < table.getRowCount(); row++) {
                try {
                	if (!table.getBool(row,j)) {
                		sum += table.getDouble(row,i);
                		count++;
                	}
                }
                catch (Exception e) {
                	throw e;
                }
                if (flag) {
                	break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Rewrites the selected column in place, subtracting baseline from every unflagged row.
     * Flagged rows keep their values, only row 0 is examined when countingEnabled is set, and a
     * missing column returns without change.
     */
    protected void adjustBaseline(DataTable table) {
    	boolean flag = SessionConfig.countingEnabled;
        try {
            String selectedName = sourceCombo.getSelectedItem();
            if (!table.hasColumn(selectedName)) {
            	return;
            }
            int i = table.getColumnIndex(selectedName);
            int j = table.getColumnIndex(strings[0]);
            for (int row = 0; row < table.getRowCount(); row++) {
            	if (!table.getBool(row,j)) {
            		double value = table.getDouble(row,i);
            		table.setDouble(row,i,value-baseline);
            	}
                if (flag) {
                	break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }


	/**
	 * Reads the number from the text field, then returns early without any change when the
	 * selected name equals, ignoring case, any of table entries 3 to 9. Otherwise it hands the
	 * name, the constant -9.999999E06, the value and Flag.NotUsed to AccountStore.limitColumn and
	 * refreshes the project.
	 */
	protected void apply() {
        try {
        	double dataValue = SwingUtil.readDoubleFieldClamped(valueField,1000.0,10.0,100000.0);
        	String selectedName = sourceCombo.getSelectedItem();
        	// A matching early return leaves the method at once, so the cursor reset at the end is
        	// skipped on these paths.
        	if (selectedName.equalsIgnoreCase(strings[8])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[7])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[6])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[5])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[3])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[4])) {
        		return;
        	}
        	else if (selectedName.equalsIgnoreCase(strings[9])) {
        		return;
        	}
        	else {
            	new AccountStore().limitColumn(selectedName,-9.999999E06,dataValue,Flag.NotUsed);
        	}
        	// Refresh runs only after limitColumn returns normally; an exception skips it and is
        	// logged.
        	project.refresh();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
		// Placed in its own try so the cursor is reset even when the block above failed.
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		catch (Exception e) {
            ErrorLog.log(e);
        }
	}

	/**
	 * Returns null after logging when the context lookup throws; a caller that uses the result
	 * then fails on the null, and that failure is logged too.
	 */
	protected Database getModel() {
		try {
			return AppContext.getInstance().getDataSource();
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	/**
	 * Observer callback from the selection box; it is empty, so changing the selection does
	 * nothing until OK.
	 */
	public void onValueChanged(Object obj, Object obj1) {

	}

	/**
	 * OK runs apply and then disposes, so apply completes before the modal wait ends. Cancel
	 * disposes without applying, and any other source is ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == okButton) {
            	apply();
				dispose();
				return;
			}
			if (event.getSource() == cancelButton) {
				dispose();
				return;
			}
		}
		catch (Exception e) {
            ErrorLog.log(e);
		}
	}
	
	
	/**
	 * Table of 19 entries, assigned only when the static initializer below completes.
	 */
	private static final String[] strings;

	// decodes the string table, one character per pass, with a five-character XOR key
	static {
      // Nineteen slots: the first pass, with step -1, fills slot 0, and each step k fills slot k+1
      // up to step 17, which fills slot 18.
      String[] decoded = new String[19];
      String[] target = decoded;
      int index = 0;
      String encoded = "";
      int step = -1;
      outer: while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int state;
         // State 0 handles one character and state 1 checks whether the whole input is done; only
         // a one-character input starts in state 0.
         if (length == 1) {
            state = 0;
         } else {
            state = 1;
         }
         while (true) {
            if (state == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char c1 = work[at];
                  char c2;
                  // The key position cycles every five characters; pos 6 uses the case for 6 % 5 =
                  // 1.
                  switch (pos % 5) {
                  case 0:
                     c2 = 'S';
                     break;

                  case 1:
                     c2 = '1';
                     break;

                  case 2:
                     c2 = '^';
                     break;

                  case 3:
                     c2 = 'i';
                     break;

                  default:
                     c2 = 'h';
                     break;
                  }
                  work[at] = (char) (c1 ^ c2);
                  pos++;
                  // limit equals the input length, so with any character present this ends after
                  // one XOR and control returns to the state check.
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               state = 1;
               continue;
            }
            // When pos reaches the length, the buffer is interned and stored at index; a
            // four-character input gets here after four XOR passes.
            if (limit <= pos) {
               String s1 = new String(buffer).intern();
               // Cases 0 to 16 store the result, move index to step + 2 and step to step + 1; case
               // 17 stores into slot 18 and publishes the array.
               switch (current) {
               case 0:
                  target[index] = s1;
                  target = decoded;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue outer;

               case 1:
                  target[index] = s1;
                  target = decoded;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue outer;

               case 2:
                  target[index] = s1;
                  target = decoded;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue outer;

               case 3:
                  target[index] = s1;
                  target = decoded;
                  index = 5;
                  encoded = "";
                  step = 4;
                  continue outer;

               case 4:
                  target[index] = s1;
                  target = decoded;
                  index = 6;
                  encoded = "";
                  step = 5;
                  continue outer;

               case 5:
                  target[index] = s1;
                  target = decoded;
                  index = 7;
                  encoded = "";
                  step = 6;
                  continue outer;

               case 6:
                  target[index] = s1;
                  target = decoded;
                  index = 8;
                  encoded = "";
                  step = 7;
                  continue outer;

               case 7:
                  target[index] = s1;
                  target = decoded;
                  index = 9;
                  encoded = "";
                  step = 8;
                  continue outer;

               case 8:
                  target[index] = s1;
                  target = decoded;
                  index = 10;
                  encoded = "";
                  step = 9;
                  continue outer;

               case 9:
                  target[index] = s1;
                  target = decoded;
                  index = 11;
                  encoded = "";
                  step = 10;
                  continue outer;

               case 10:
                  target[index] = s1;
                  target = decoded;
                  index = 12;
                  encoded = "";
                  step = 11;
                  continue outer;

               case 11:
                  target[index] = s1;
                  target = decoded;
                  index = 13;
                  encoded = "";
                  step = 12;
                  continue outer;

               case 12:
                  target[index] = s1;
                  target = decoded;
                  index = 14;
                  encoded = "";
                  step = 13;
                  continue outer;

               case 13:
                  target[index] = s1;
                  target = decoded;
                  index = 15;
                  encoded = "";
                  step = 14;
                  continue outer;

               case 14:
                  target[index] = s1;
                  target = decoded;
                  index = 16;
                  encoded = "";
                  step = 15;
                  continue outer;

               case 15:
                  target[index] = s1;
                  target = decoded;
                  index = 17;
                  encoded = "";
                  step = 16;
                  continue outer;

               case 16:
                  target[index] = s1;
                  target = decoded;
                  index = 18;
                  encoded = "";
                  step = 17;
                  continue outer;

               case 17:
                  target[index] = s1;
                  // Published only once all 19 slots are filled.
                  strings = decoded;
                  break outer;

               default:
                  target[index] = s1;
                  target = decoded;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue outer;
               }
            }
            state = 0;
         }
      }
	}
}
