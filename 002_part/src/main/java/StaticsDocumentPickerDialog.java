/*
 * Shows a modal list of the item names that AccountStore gives and returns the user's choice
 * through AppContext's selectedValue. A click on a name stores that name and closes the dialog;
 * Cancel stores null and closes it. Because the constructor itself calls setVisible on a modal
 * dialog, it blocks until the dialog closes, so the caller reads selectedValue after construction.
 * A null value means Cancel was pressed or the window was closed without a pick.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StaticsDocumentPickerDialog extends JDialog implements ActionListener, ListSelectionListener {
	protected FormPanel toolbar;
	protected JButton cancelButton;
	protected JList list;
	protected ArrayList<String> items;
	private static final String[] strings;

	// Decodes the string table
	static {
		// Each entry is turned character by character with a key that repeats every five
		// positions, as in the loop below.
		final String[] encoded = { "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 113;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	public StaticsDocumentPickerDialog(final Frame owner, final String title) {
		super(owner, title, true);
		this.toolbar = new FormPanel(Orientation.Horizontal, 3, null);
		this.cancelButton = new JButton(StaticsDocumentPickerDialog.strings[0]);
		this.list = new JList();
		this.items = new ArrayList<String>();
		try {
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(new JScrollPane(this.list), BorderLayout.CENTER);
			this.list.addListSelectionListener(this);
			// 0 is ListSelectionModel.SINGLE_SELECTION, so at most one name can be picked.
			this.list.setSelectionMode(0);
			this.items = AccountStore.getItemNames();
			this.list.setListData(this.items.toArray());
			this.toolbar.addSpacing(12);
			this.toolbar.addComponent(this.cancelButton, 0);
			this.toolbar.addSpacing(12);
			this.cancelButton.addActionListener(this);
			this.getContentPane().add(this.toolbar, BorderLayout.SOUTH);
			// 2 is DISPOSE_ON_CLOSE, so closing the window ends the modal wait just as dispose
			// does.
			this.setDefaultCloseOperation(2);
			this.setSize(300, 380);
			this.setLocationRelativeTo(null);
			// Cleared before showing, so a window closed without a pick leaves null rather than an
			// earlier choice.
			AppContext.getInstance().selectedValue = null;
			// Blocks here until the dialog is disposed, because the dialog is modal.
			this.setVisible(true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		try {
			final int index = this.list.getSelectedIndex();
			try {
				// The index is -1 when the selection is cleared, and that case is ignored; any
				// real pick closes the dialog at once, on a single click.
				if (index >= 0) {
					AppContext.getInstance().selectedValue = this.items.get(index);
					this.dispose();
				}
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		catch (Exception ex2) {
			ErrorLog.log(ex2);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// Other action sources are ignored; only Cancel resets the choice.
			if (e.getSource() != this.cancelButton) {
				return;
			}
			AppContext.getInstance().selectedValue = null;
			this.dispose();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
