/*
 * A button that, on any mouse press, pops up a menu of the entries AppContext holds under its menu
 * key, and forwards the chosen entry's label to a listener. The listener is held through a
 * WeakReference, so once it has been garbage collected, selections are silently dropped. An empty
 * entry list shows a message dialog instead of a menu.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ListPopupButton extends JButton implements ActionListener, MouseListener
{
	protected WeakReference<ItemSelectionListener> listener;
	protected String menuKey;
	private static final String emptyListMessage;

	// Decodes the message string
	static {
		final char[] chars = "".toCharArray();
		int pos = 0;
		if (chars.length > 0) do {
			final int key;
			switch (pos % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 52;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		emptyListMessage = new String(chars).intern();
	}
	
	public ListPopupButton(final String menuKey, final String text, final ItemSelectionListener listener) {
		super();
		try {
			this.menuKey = menuKey;
			this.setText(text);
			this.addMouseListener(this);
			// The weak reference does not keep the listener alive; its owner must keep a strong
			// reference.
			this.listener = new WeakReference<ItemSelectionListener>(listener);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// Only events from the popup's own StyledMenuItem entries are forwarded.
			if (e.getSource() instanceof StyledMenuItem) {
				final StyledMenuItem item = (StyledMenuItem) e.getSource();
				final ItemSelectionListener itemListener = this.listener.get();
				try {
					if (itemListener != null) {
						itemListener.onItemSelected(this, item.label);
					}
				}
				catch (Exception ex) {
					throw ex;
				}
			}
		}
		catch (Exception ex2) {
			ErrorLog.log(ex2);
		}
	}
	
	@Override
	public void mouseClicked(final MouseEvent e) {
	}
	
	@Override
	public void mouseEntered(final MouseEvent e) {
	}
	
	@Override
	public void mouseExited(final MouseEvent e) {
	}
	
	protected void showPopupMenu(final MouseEvent e) {
		// When ResultsTabs.debugMode is set, the loop below stops after the first entry, so the
		// menu holds one item.
		final boolean debugMode = ResultsTabs.debugMode;
		try {
			final JPopupMenu menu = new JPopupMenu();
			final ArrayList<String> items = AppContext.getInstance().getEntries(this.menuKey);
			if (items.size() < 1) {
				// Message type 0 is the error style.
				JOptionPane.showMessageDialog(null, ListPopupButton.emptyListMessage, "", 0);
				return;
			}
			for (final String key : items) {
				final StyledMenuItem menuItem = new StyledMenuItem(this, key);
				menuItem.addActionListener(this);
				menu.add(menuItem);
				if (debugMode) {
					break;
				}
			}
			// The menu opens at the press point relative to the pressed component.
			menu.show(e.getComponent(), e.getX(), e.getY());
			menu.setVisible(true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void mousePressed(final MouseEvent e) {
		try {
			this.showPopupMenu(e);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void mouseReleased(final MouseEvent e) {
	}
}
