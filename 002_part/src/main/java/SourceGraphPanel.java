/*
 * Shows a window of raw records from a Chunk in a table and lets the user choose how the bytes are
 * read (int, short, float or IBM float) and which row the table starts at, through a text field or
 * a slider. The panel observes the chunk. When the chunk reports a change, onValueChanged enables
 * the controls, bounds the slider and calls refresh, which reloads DataModel from the chunk bytes
 * starting at the chosen row and then notifies this panel's own observers. The updating flag
 * starts true, so the field, slider and combo handlers ignore events until the first change
 * arrives while the chunk is loaded. After that, updating keeps each handler from reacting to the
 * others' programmatic changes.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class SourceGraphPanel extends FormPanel implements Observer, ActionListener, ItemListener, ChangeListener {

	protected Chunk dataSource;
	/**
	 * Re-entry guard: when actionPerformed moves the slider, the resulting stateChanged returns at
	 * once because this flag is set.
	 */
	protected boolean updating = true;

	protected TablePane tableView = new TablePane();
	protected JTextField startField = new JTextField("51"); // the 1-based row of the slider's first value, 50
	protected JSlider rowSlider = new JSlider();
	protected JComboBox<String> typeCombo = new JComboBox<String>();
	protected DataModel dataModel = new DataModel(this);
	protected Notifier notifier = new Notifier();

	
	public SourceGraphPanel(Chunk source_) {
		super(Orientation.Vertical, 3, null);
		try {
			// Initialization
			dataSource = source_;
			dataSource.getNotifier().addObserver(this);

			FormPanel panel = addPanel(Orientation.Horizontal, 3, null, 0);

			panel.addComponent(typeCombo, 0);
			// The order in which items are added fixes the index mapping in itemStateChanged: 0
			// Int, 1 Short, 2 Float, 3 FloatIBM. Index 0 matches the Int type set just below.
			typeCombo.addItem(strings[2]);
			typeCombo.addItem(strings[1]);
			typeCombo.addItem(strings[3]);
			typeCombo.addItem(strings[0]);
			typeCombo.setSelectedIndex(0);
			// The listener is added after the initial selection, so that selection fires no item
			// event to this panel.
			typeCombo.addItemListener(this);
			dataModel.setColumnType(ColumnType.Int);

			startField.setMinimumSize(new Dimension(100, 13));
			startField.addActionListener(this);
			panel.addComponent(startField, 2);

			panel.addComponent(rowSlider, 10);
			rowSlider.addChangeListener(this);

			addComponent(tableView, 10);
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}

	public byte[] getData() {
		return dataModel.getData();
	}

	/**
	 * Converts the 1-based text to a 0-based row; for example, "51" gives 50. Non-numeric text is
	 * logged and gives 0.
	 */
	public int getStartRow() {
		try {
			return Integer.parseInt(startField.getText()) - 1;
		} catch (Exception e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	public Notifier getNotifier() {
		return notifier;
	}

	protected void refresh() {
		try {
			// Starts with an empty model, so the table stays blank if the chunk is not loaded or
			// parsing fails. Observers are notified only after a successful load.
			tableView.getTable().setModel(new DefaultTableModel());
			if (!dataSource.isLoaded()) {
				return;
			}

			int start = Integer.parseInt(startField.getText()) - 1;
			int stop = dataSource.getStop();
			// Loads records from the 0-based start through the chunk's stop, using the chunk's
			// record size.
			dataModel.load(dataSource.getData(), start, dataSource.recordSize(), stop);
			tableView.getTable().setModel(dataModel);

			notifier.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		try {
			if (updating) {
				return;
			}
			updating = true;

			startField.setText(Integer.toString(rowSlider.getValue() + 1));
			refresh();

			updating = false;
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (updating) {
				return;
			}

			if (typeCombo.getSelectedIndex() == 0) {
				dataModel.setColumnType(ColumnType.Int);
			}

			if (typeCombo.getSelectedIndex() == 1) {
				dataModel.setColumnType(ColumnType.Short);
			}

			if (typeCombo.getSelectedIndex() == 2) {
				dataModel.setColumnType(ColumnType.Float);
			}

			if (typeCombo.getSelectedIndex() == 3) {
				dataModel.setColumnType(ColumnType.FloatIBM);
			}
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (updating) {
				return;
			}
			updating = true;

			// Negative input is clamped for the slider: typing "0" gives max(-1, 0) = 0.
			int value = Math.max(Integer.parseInt(startField.getText()) - 1, 0);
			rowSlider.setValue(value);
			refresh();

			updating = false;
		} catch (Exception e2) {
			// Clearing the flag here keeps a parse error on bad text from blocking every later
			// event.
			updating = false;
			ErrorLog.log(e2);
		}
	}

	public void onValueChanged(Object source, Object arg) {
		try {
			if (source != dataSource) {
				return;
			}
			// Set so that the slider and field changes made below do not run the handlers.
			updating = true;

			typeCombo.setEnabled(dataSource.isLoaded());
			rowSlider.setEnabled(dataSource.isLoaded());
			startField.setEnabled(dataSource.isLoaded());
			if (!dataSource.isLoaded()) {
				// Returns with updating still true, so user input stays ignored until the chunk
				// reports a loaded state.
				return;
			}

			int rows = dataSource.getStop();
			// Keeps eight rows below the start: with rows = 100 the maximum is 92, so a slider at
			// 95 moves to 92 and the field shows "93".
			if (rowSlider.getValue() > rows - 8) {
				int start = Math.max(rows - 8, 0);
				rowSlider.setValue(start);
				// The text field shows the 1-based row of the 0-based slider value
				startField.setText(Integer.toString(start + 1));
			}
			rowSlider.setMaximum(rows - 8);
			refresh();

			updating = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Same scheme as the other panels, with its own five keys cycled by character position modulo
	 * 5; each decoded string is interned.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0)
			do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 120;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
