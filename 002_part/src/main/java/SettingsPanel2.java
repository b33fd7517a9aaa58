/*
 * Lets the user set four ordered breakpoints and a window size in a form, stores them in settings,
 * and uses them to filter each record's samples in place. createPanel builds the form once from
 * the stored settings. A field's Enter action, accept or refresh reads the fields back through
 * saveSettings, which clamps each value and can fire a change event. process loads the stored
 * values into the fuzzy-set breakpoints and the smoother window, then reads, filters and writes
 * back each record's samples through a reused float array. The processed dataset is the only
 * output, at label 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends AbstractPlugin implements ValueCallback, ActionListener   {

	protected SpectrumSmoother renderer = new SpectrumSmoother();
	protected TrapezoidFuzzySet stats = new TrapezoidFuzzySet();
	protected Dataset dataSet = null;
	protected float[] values = null;

	protected FormPanel rootPanel;
	protected JTextField startField;
	protected JTextField secondField;
	protected JTextField thirdField;
	protected JTextField fourthField;
	protected JTextField sizeField;

	public SettingsPanel2() {
		try {
			name = keys[12];
			category = keys[13];
			key = keys[14];

			// The smoother is linked to the fuzzy set once here, and process only updates their
			// parameters.
			renderer.setSource(stats);

			configurable = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public String getTitle() {
		return keys[11];
	}

	/**
	 * Both accept and actionPerformed save all fields and fire the update event.
	 */
	public void accept(Object parameter) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			saveSettings(true);
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	protected void saveSettings(boolean update) {
		try {
			// There are no fields to read until createPanel has built them.
			if (rootPanel == null) {
				return;
			}

			// Each breakpoint's clamp call takes the previous breakpoint as its lower bound,
			// keeping the four in order. The second argument matches the default used in
			// createPanel and process.
			float first = (float) SwingUtil.readDoubleFieldClamped(startField, 5.0, 0.0, 100.0);
			float second = (float) SwingUtil.readDoubleFieldClamped(secondField, 10.0, first, 120.0);
			float third = (float) SwingUtil.readDoubleFieldClamped(thirdField, 35.0, second, 140.0);
			float fourth = (float) SwingUtil.readDoubleFieldClamped(fourthField, 45.0, third, 200.0);

			// The breakpoints use key slots 3, 5, 1 and 2 in that order. createPanel and process
			// read the same slots, so all three must change together.
			settings.put(keys[3], first);
			settings.put(keys[5], second);
			settings.put(keys[1], third);
			settings.put(keys[2], fourth);

			// The window size's fallback of 21 matches the default read in createPanel and
			// process.
			int windowSize = SwingUtil.readIntFieldClamped(sizeField, 21, 11, 121);

			try {
				settings.put(keys[4], windowSize);
				if (update) {
					fireEvent(this, keys[0]);
				}
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh() {
		try {
			if (rootPanel == null) {
				return;
			}
			// Saves without firing the event, so stored settings follow the fields without
			// starting an update.
			saveSettings(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// only create form fields once
			if (rootPanel == null) {
				// The fields are built only on the first call, and later calls return the same
				// panel. Settings changed elsewhere after that are not reloaded into the fields.
				rootPanel = new FormPanel(Orientation.Vertical, 0, null);

				FormLayout layout = rootPanel.addGrid(3, 0);

				int size = settings.get(keys[4], 21);
				float first = (float) settings.get(keys[3], 5.0);
				float second = (float) settings.get(keys[5], 10.0);
				float third = (float) settings.get(keys[1], 35.0);
				float fourth = (float) settings.get(keys[2], 45.0);

				sizeField = new JTextField(Integer.toString(size));
				startField = new JTextField(Float.toString(first));
				secondField = new JTextField(Float.toString(second));
				thirdField = new JTextField(Float.toString(third));
				fourthField = new JTextField(Float.toString(fourth));

				// The panel listens to every field, so Enter in any one of them saves all five
				// values.
				sizeField.addActionListener(this);
				startField.addActionListener(this);
				secondField.addActionListener(this);
				thirdField.addActionListener(this);
				fourthField.addActionListener(this);

				int row = 0;

				layout.addRow(row++, new JLabel(keys[6]), sizeField);

				layout.addRow(row++, new JLabel(keys[10]),
						startField);
				layout.addRow(row++, new JLabel(keys[7]), secondField);
				layout.addRow(row++, new JLabel(keys[8]), thirdField);
				layout.addRow(row++, new JLabel(keys[9]), fourthField);

				rootPanel.addSpacing(10);
			}

			return rootPanel;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
		
	}

	protected void process(Dataset dataSet) throws Exception {
		int savedFlag = Constants.flag;
		try {
			this.dataSet = dataSet;

			int windowSize = settings.get(keys[4], 21);
			float first = (float) settings.get(keys[3], 5.0);
			float second = (float) settings.get(keys[5], 10.0);
			float third = (float) settings.get(keys[1], 35.0);
			float fourth = (float) settings.get(keys[2], 45.0);

			stats.setBreakpoints(first, second, third, fourth);
			renderer.setWindowSize(windowSize);

			for (int i = 0; i < dataSet.size(); i++) {
				Record g = dataSet.getRecord(i);
				if (g.hasSamples()) {
					SampleBuffer sampleBuffer = g.getSamples();

					try {
						// The array is allocated once and replaced only when a record's length
						// differs, so records of equal length share it across calls.
						if (values == null) {
							values = new float[sampleBuffer.getLength()];
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (values.length != sampleBuffer.getLength()) {
							values = new float[sampleBuffer.getLength()];
						}
					} catch (Exception e) {
						throw e;
					}

					// get the sample data
					sampleBuffer.read(values);

					// The sample rate is set from each record's step before filtering, because
					// records may differ.
					renderer.setSampleRate(sampleBuffer.getStep());
					renderer.applyFilter(values, values.length);

					// Writing the filtered values back changes the records of the stored dataset
					// in place.
					sampleBuffer.write(values, values.length);
				}

				if (savedFlag != 0) {
					break;
				}
			}
			
		} catch (Exception e) {
			// On failure the plugin is marked invalid and keeps the message. Records handled
			// before the failure keep their filtered samples.
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}

		if (AppContext.flag != 0) {
			Constants.flag = savedFlag + 1;
		}
	}

	public int getOrder() {
		return 1;
	}

	/**
	 * Only label 0 can report data, and only after process has stored a dataset.
	 */
	public boolean hasData(int label) throws Exception {
		try {
			switch (label) {
			case 0:
				return (dataSet != null);
			default:
				// all others are false
				return false;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Label 0 gets one string, and every other label gets the same other string.
	 */
	public String getLabel(int label) throws Exception {
		try {
			switch (label) {
			case 0:
				return keys[16];
			default:
				return keys[15];
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public Dataset getDataset(int label) throws Exception {
		try {
			switch (label) {
			case 0:
				return dataSet;
			default:
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private static final String[] keys;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		keys = decoded;
	}

	/**
	 * Reverses the rolling XOR encoding of the string table.
	 */
	private static String decode(String encoded) {
		// XORs each character with one of five constants chosen by position mod 5. Running it
		// twice restores the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
