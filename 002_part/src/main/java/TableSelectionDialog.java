/*
 * Modal dialog that shows a ResultsTableModel in a single-selection table with OK and Cancel
 * buttons. The constructor builds the window and calls setVisible(true), and because the dialog is
 * application modal the constructor does not return until the dialog is disposed. The caller then
 * reads selectedIndex and confirmed. The selected table row is turned into an index into rows
 * counted from the end.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectionDialog extends JDialog implements ActionListener, ListSelectionListener {

	/**
	 * The static strings array is set when the class initializes, so these instance initializers
	 * can read it.
	 */
	protected FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[1]);
	protected ResultsTableModel tableModel;
	protected ArrayList<ResultRow> rows;
	protected JTable table;
	/**
	 * Stays -1 until a row is selected.
	 */
	public int selectedIndex = -1;
	public boolean confirmed = false;

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	// decodes the obfuscated string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 4;
					break;
				default:
					mask = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public TableSelectionDialog(ResultsTableModel tableModel, ArrayList<ResultRow> rows) {

		try {

			this.tableModel = tableModel;
			this.rows = rows;
			getContentPane().setLayout(new BorderLayout());

			// create the table
			table = new JTable();
			table.setModel(this.tableModel);
			getContentPane().add(new JScrollPane( table ), BorderLayout.CENTER );
			// set table properties
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			// create the controls
			buttonPanel.addComponent( okButton, 0 );
			buttonPanel.addComponent( cancelButton, 0 );
			buttonPanel.addFiller( 12 );
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			// add the controls to the content pane
			getContentPane().add(buttonPanel, BorderLayout.SOUTH );

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			// Runs after pack, so the final size is 1200 by 500 whatever the packed size was.
			setSize(1200,500);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setLocationRelativeTo( null );
			// Blocks here until an OK, Cancel or window close disposes the dialog.
			setVisible(true);

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Reacts only to events from the table's own selection model.
			if (e.getSource() == table.getSelectionModel()) {
				int tableRow = table.getSelectedRow();
				// Table row 0 maps to the last element of rows, so with 5 rows row 1 gives 3; when
				// the selection is cleared getSelectedRow returns -1, which gives rows.size().
				selectedIndex = rows.size() - 1 - tableRow;
			}
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public void onItemChanged(ItemEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == okButton) {
				// confirmed is set before dispose, and dispose ends the modal wait in the
				// constructor.
				this.confirmed = true;
				this.dispose();
				return;
			}

			if (e.getSource() == cancelButton) {
				// Leaves confirmed false; closing the window also disposes the dialog without
				// setting it.
				this.dispose();
				return;
			}

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

}
