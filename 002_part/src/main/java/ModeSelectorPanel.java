/*
 * Panel with a combo box of modes that writes the chosen mode into a shared ScanState and shows a
 * status message based on it. refresh rebuilds the list as one default entry plus three entries
 * per level from 1 to scanState.level, then reselects the entry matching selectedKey, so
 * setSelectedKey must come before refresh to take effect. updateStatus calls apply first, so the
 * flags it reads match the current selection. suppressEvents blocks item events while the combo is
 * being rebuilt.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ModeSelectorPanel extends FormPanel implements ItemListener, Configurable {

	protected ScanState scanState;
	protected JComboBox<String> modeCombo = new JComboBox<String>();
	/**
	 * Starts true, so item events that fire before the first refresh finishes are ignored.
	 */
	protected boolean suppressEvents = true;
	protected JLabel statusLabel = new JLabel();
	protected String selectedKey = "";

	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// decodes the obfuscated string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 30;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public ModeSelectorPanel(ScanState scanState) {
		super(Orientation.Vertical, 3, null);
		try {

			this.scanState = scanState;

			// add the combo box representing the options
			addSpacing(10);
			FormPanel inputPanel = addPanel(Orientation.Horizontal, 3, null, 0);
			inputPanel.addComponent(new JLabel(strings[0]),0);
			inputPanel.addComponent(modeCombo, 10);
			modeCombo.addItemListener(this);

			addSpacing( 10 );
			addComponent( statusLabel, 0 );

			refresh();
			modeCombo.addItemListener(this);
			addFiller( 10 );

			updateStatus();

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}


	@Override
	public void refresh() {
		int i = 0;
		try {

			// prevent user events
			suppressEvents = true;

			// populate the combo box
			modeCombo.removeAllItems();
			// Index 0, which apply maps to enabled with a count of 0.
			modeCombo.addItem(strings[6]);

			// select the default option
			modeCombo.setSelectedIndex(0);

			// give options for all scans
			if (ProjectTableUtil.exists(ColumnNames.enabledName(0), true, true)) {
				// Level i takes indexes 3i-2 to 3i in the order strings[8], strings[9],
				// strings[7], so level 2 takes indexes 4, 5 and 6.
				for (i = 1; i <= scanState.level; i++) {
					modeCombo.addItem(String.format(strings[8], i));
					modeCombo.addItem(String.format(strings[9], i));
					modeCombo.addItem(String.format(strings[7], i));
				}
				for (i = 1; i <= scanState.level; i++) {
					// select the option matching the stored key
					if (selectedKey.equalsIgnoreCase(ColumnNames.enabledName(i))) {
						modeCombo.setSelectedIndex(1 + 3*(i-1));
					}
					if (selectedKey.equalsIgnoreCase(ColumnNames.visibleName(i))) {
						modeCombo.setSelectedIndex(2 + 3*(i-1));
					}
					if (selectedKey.equalsIgnoreCase(ColumnNames.lockedName(i))) {
						modeCombo.setSelectedIndex(3 + 3*(i-1));
					}
				}
			}

			// allow user events
			suppressEvents = false;
			// Recomputing the status also pushes the rebuilt selection into scanState through
			// apply.
			updateStatus();

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	protected void updateStatus() {
		try {

			apply();

			// Later checks override earlier ones, so enabled beats locked and locked beats
			// visible, and enabled with a count below 1 shows strings[3].
			String msg = strings[1];

			if (scanState.visible) {
				msg = strings[5];
			}

			if (scanState.locked) {
				msg = strings[4];
			}

			if (scanState.enabled) {
				msg = strings[2];
				if (scanState.count < 1) {
					msg = strings[3];
				}
			}

			statusLabel.setText(msg);

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public void setSelectedKey(String value) {
		try {
			selectedKey = value;
			// Null is stored as an empty string so that equalsIgnoreCase in refresh does not
			// throw.
			if (selectedKey == null) {
				selectedKey = "";
			}
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (suppressEvents) {
				return;
			}
			updateStatus();
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public Notifier getNotifier() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		return true;
	}

	@Override
	public void apply() {
		try {

			// Notes keep the displayed text of the selected entry.
			scanState.notes = (String)modeCombo.getSelectedItem();
			scanState.locked = false;
			scanState.enabled = false;
			scanState.visible = false;

			// choose the configuration according to the selected mode
			int v = modeCombo.getSelectedIndex();

			// Index 0, or -1 when the combo is empty, means enabled with a count of 0.
			if (v < 1) {
				scanState.enabled = true;
				scanState.count = 0;
			} else {
				v--;

				// Exactly one flag is set: index 6 gives v = 5, which is locked with count 1 + 5/3
				// = 2.
				scanState.enabled = (v % 3) == 0;
				scanState.visible = (v % 3) == 1;
				scanState.locked = (v % 3) == 2;
				scanState.count = 1 + v / 3;
			}

		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	@Override
	public void onHide() {
	}

}
