/*
 * Collects a column name in a modal dialog and, on confirmation, adds a float column with that
 * name to the shared data table, filling every cell with -9999. Each edit of the text field
 * re-runs checkName. It enables the confirm button only when the name passes the length, syntax,
 * reserved-word and uniqueness checks, and it reports the outcome in the status label. A caller
 * calls open, which blocks until the dialog closes, then reads confirmed to learn whether a column
 * was added.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A dialog that asks for a name and adds a new float column of that name, filled with no-data values (-9999), to the data table.*/
public class ConfirmDialog extends JDialog implements ActionListener, DocumentListener
	{
	/**
	 * These texts come from the static strings table, which is filled during class initialization,
	 * before any instance field is created.
	 */
	protected JButton confirmButton=new JButton(getString(7)),cancelButton=new JButton(getString(9));
	protected JTextField nameField=new JTextField("");
	protected JLabel statusLabel=new JLabel("");
	/**
	 * Set true only after the column has been added. Each open resets it to false, so closing by
	 * cancel or by the window button leaves it false.
	 */
	public boolean confirmed=false;

	public ConfirmDialog()
		{
		try
			{
			getContentPane().setLayout(new BorderLayout());

			FormPanel messagePanel=new FormPanel(Orientation.Vertical,3,null);
			FormLayout formLayout=messagePanel.addGrid(3,0);
			formLayout.addRow(0,new JLabel(getString(6)),nameField);
			formLayout.addRow(1,new JLabel(" "),statusLabel);
			nameField.getDocument().addDocumentListener(this);
			messagePanel.addSpacing(10);

			FormPanel buttonPanel=new FormPanel(Orientation.Horizontal,3,null);
			buttonPanel.addComponent(confirmButton,0);
			buttonPanel.addComponent(cancelButton,0);
			confirmButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.addSpacing(10);

			getContentPane().add(messagePanel,BorderLayout.CENTER);
			getContentPane().add(buttonPanel,BorderLayout.SOUTH);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing with the window button only hides the dialog, so open can show it again.
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			pack();
			// Widens the packed size by 100 pixels (a packed width of 260 becomes 360), leaving
			// room for longer names and status texts.
			setSize(getSize().width+100,getSize().height);
			setTitle(getString(8));
			setLocationRelativeTo(null);
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	/**
	 * The checks run in order and stop at the first failure, each leaving the button disabled and
	 * showing a red message. Only a name that passes all four enables the button and shows a blue
	 * message.
	 */
	protected void checkName()
		{ 
		try
			{
			// Disabled first, so any early return or exception below leaves the button disabled.
			confirmButton.setEnabled(false);

			String name=nameField.getText();
			statusLabel.setText("");

			// The length test comes before the syntax test, so an empty field gets this message
			// too.
			if(name.length()<3)
				{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(getString(4));
				return;
				}

			if(!CsvParser.isValidName(name,true,false))
				{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(getString(2));
				return;
				}

			if(CsvParser.isReservedName(name))
				{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(getString(1));
				return;
				}

			// Uniqueness is tested on the prefixed name, the same form that actionPerformed adds
			// to the table, not on the typed text.
			name=getString(5)+name;

			if(AppContext.getInstance().getDataManager().getTable().hasColumn(name))
				{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(getString(0));
				return;
				}

			confirmButton.setEnabled(true);
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(getString(3)+name);
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	/**
	 * All three document callbacks re-validate the whole text, so typing, deleting and attribute
	 * changes all keep the button state current.
	 */
	@Override public void insertUpdate(DocumentEvent e)
		{
		try
			{
			checkName();
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}
	@Override public void removeUpdate(DocumentEvent e)
		{
		try
			{
			checkName();
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}
	@Override public void changedUpdate(DocumentEvent e)
		{
		try
			{
			checkName();
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}

	/**
	 * The field text carries over from the previous use, so checkName runs first to make the
	 * button and status match it. Because the dialog is application-modal, setVisible blocks until
	 * dispose or hide.
	 */
	public void open()
		{
		try
			{
			confirmed=false;
			checkName();
			setVisible(true);
			requestFocus();
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	protected boolean canClose()
		{
		return true;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			if(e.getSource()==confirmButton)
				{
				String name=nameField.getText();
				name=getString(5)+name;
				AppContext appContext=AppContext.getInstance();

				// If the table already has a float column, the user must answer Yes (result 0),
				// and pending changes are committed before the new column is added. Any other
				// answer returns with the dialog still open.
				if(appContext.getDataManager().getTable().hasColumnOfType(ColumnType.Float))
					{
					if(JOptionPane.showConfirmDialog(null,getString(12),"",JOptionPane.YES_NO_OPTION)!=0)
						return;
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Restores the normal cursor before rethrowing so a failed commit does not
					// leave the wait cursor. The outer catch then logs the error and the dialog
					// stays open.
					try { appContext.commitChanges(); } catch(Exception e2) { setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); throw e2; }
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}

				// The table is looked up again after the possible commit, so the column goes into
				// whatever table the data manager holds at that point.
				DataTable dataTable2=appContext.getDataManager().getTable();
				int col=dataTable2.addColumn(name,ColumnType.Float);
				// -9999 is the no-data value, so every row of the new column starts empty.
				dataTable2.fillColumn(col,-9999f);

				confirmed=true;
				dispose();
				}

			if(e.getSource()==cancelButton)
				{
				dispose();
				}
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}

	/** Encoded UI texts, decoded once when the class is loaded.*/
	private static final String[] strings =new String[]
		{
		/*0*/ decode(""),
		/*1*/ decode(""),
		/*2*/ decode(""),
		/*3*/ decode(""),
		/*4*/ decode(""),
		/*5*/ decode(""),
		/*6*/ decode(""),
		/*7*/ decode(""),
		/*8*/ decode(""),
		/*9*/ decode(""),
		/*10*/ decode(""),
		/*11*/ decode(""),
		/*12*/ decode(""),
		};

	private static String decode(String encoded)
		{
		// XORs each character with a key that repeats every five positions. For example, position
		// 7 uses the key for 7%5=2, which is 38.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
			{
			int key;
			switch(i%5)
				{
				case 0: key=83; break;
				case 1: key=109; break;
				case 2: key=38; break;
				case 3: key=91; break;
				default: key=82; break;
				}
			chars[i]=(char)(chars[i]^key);
			}
		// Interning makes equal texts share one String instance.
		return new String(chars).intern();
		}

	/**
	 * There is no bounds check; the index must be between 0 and 12.
	 */
	private static String getString(int index)
		{
		return strings[index];
		}

	}
