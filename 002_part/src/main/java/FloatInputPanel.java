/*
 * Smooths the sample data of each record in a dataset using one user-set parameter. createPanel
 * builds a labelled text field seeded from Preferences. Pressing Enter in the field, or an accept
 * call, runs applyValue, which stores the field's value under TEXT[3] and fires an event. process
 * reads that stored value rather than the field and passes it to a SmoothingBuffer for each record
 * that has samples, then writes the smoothed values back into the record's buffer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FloatInputPanel extends AbstractPlugin implements ValueCallback, ActionListener {
	protected Dataset data = null;
	/**
	 * Scratch array shared by all records and all process calls, resized whenever a buffer's
	 * length differs from it.
	 */
	protected float[] values = null;
	protected SmoothingBuffer accumulator = new SmoothingBuffer(32);

	protected FormPanel panel;
	protected JTextField valueField;

	private static final String[] TEXT;

	static {
		TEXT = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode("") };
	}

	// Stored strings are masked by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	public FloatInputPanel() {
		try {
			key = TEXT[6];
			category = TEXT[8];
			name = TEXT[7];
			enabled = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public String getTitle() {
		return TEXT[5];
	}


	public void accept(Object source) {
		try {
			applyValue(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			applyValue(true);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}


	protected void applyValue(boolean updateData) {
		try {
			if (panel == null) {
				return;
			}
			// The field is read through SwingUtil with the constants 20.0, 10.0 and 200.0; 20.0
			// matches the default used when the preference is unset.
			float value = (float) SwingUtil.readDoubleFieldClamped(valueField, 20.0, 10.0, 200.0);
			Preferences.put(TEXT[3], value);
			if (updateData) {
				fireEvent(this, TEXT[4]);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public void refresh() {
		try {
			if (panel == null) {
				return;
			}
			applyValue(false);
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
			if (panel == null) {
				panel = new FormPanel(Orientation.Vertical, 0, null);
				float value = (float) Preferences.get(TEXT[3], 20.0);
				valueField = new JTextField(Float.toString(value));
				valueField.addActionListener(this);

				panel.addComponent(new JLabel(TEXT[2]), 0);
				panel.addComponent(valueField, 0);

				panel.addFiller(10);
			}
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}


	protected void process(Dataset data) throws Exception {
		// Read once before the loop; when it is non-zero, only the first record is visited.
		int singlePass = PluginConfig.singlePass;
		try {
			this.data = data;
			float vin = (float) Preferences.get(TEXT[3], 20.0);
			for (int i = 0; i < data.size(); i++) {
				Record record = data.getRecord(i);
				if (record.hasSamples()) {
					SampleBuffer buf = record.getSamples();

					// Allocation happens only when the length changes. For example, records of
					// 1000, 1000 and 500 samples allocate at the first record, reuse the array at
					// the second and reallocate at the third.
					if (values == null) {
						values = new float[buf.getLength()];
					}
					if (values.length != buf.getLength()) {
						values = new float[buf.getLength()];
					}
					// The samples are copied out, smoothed in place with vin, and written back
					// over the full array length.
					buf.read(values);
					accumulator.smooth(values, vin);
					buf.write(values, values.length);
				}
				if (singlePass != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			// A failure marks the plugin invalid with the exception message instead of
			// propagating; records processed before the failing one stay smoothed.
			valid = false;
			errorMessage = e.getMessage();
		}
	}


	public int getCount() {
		return 1;
	}


	public boolean hasData(int index) throws Exception {
		try {
			if (index == 0) {
				return data != null;
			}
			return false;
		} catch (Exception e) {
			throw e;
		}
	}


	public String getLabel(int index) throws Exception {
		try {
			if (index == 0) {
				return TEXT[1];
			}
			return TEXT[0];
		} catch (Exception e) {
			throw e;
		}
	}


	@Override
	public Dataset getDataset(int index) throws Exception {
		try {
			if (index == 0) {
				return data;
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}

}
