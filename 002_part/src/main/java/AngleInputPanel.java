/*
 * Lets the user set two angles in degrees and applies them as a rotation to a dataset. createPanel
 * builds two NumericField inputs once, seeded from Preferences. accept, actionPerformed and
 * itemStateChanged all route to applyValues, which copies both values back into Preferences and
 * fires an event. process reads the stored angles rather than the fields, converts them and sets
 * the Rotation on the dataset it keeps, so Preferences is the state the two sides share.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AngleInputPanel extends AbstractPlugin implements Observer, ActionListener, ValueCallback, ItemListener {
	/**
	 * Set by process and reported as output 0 by hasData and getDataset; it stays null until
	 * process first runs.
	 */
	protected Dataset data = null;

	protected FormPanel panel;
	protected NumericField dipSlider;
	protected NumericField azimuthSlider;
	protected Rotation rotation = new Rotation();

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
				mask = 66;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 91;
				break;
			default:
				mask = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	public AngleInputPanel() {
		try {
			key = TEXT[1];
			category = TEXT[1];
			name = TEXT[0];
			enabled = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public String getTitle() {
		return TEXT[2];
	}


	public void accept(Object data) {
		try {
			applyValues(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	/**
	 * Reads both fields, so it needs createPanel to have built them; updateData false, as refresh
	 * passes, stores the values without firing TEXT[6].
	 */
	protected void applyValues(boolean updateData) {
		try {
			Preferences.put(TEXT[5], dipSlider.getValue());
			Preferences.put(TEXT[3], azimuthSlider.getValue());

			if (updateData) {
				fireEvent(this, TEXT[6]);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}


	public void onValueChanged(Object key, Object value) {

	}


	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			applyValues(true);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}


	@Override
	public void actionPerformed(ActionEvent ee) {
		try {
			applyValues(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	@Override
	public void refresh() {
		try {
			// Before createPanel has run there are no fields to read, so refresh does nothing.
			if (panel == null) {
				return;
			}
			applyValues(false);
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
			// Only the first call builds the form; later calls return the same panel with its
			// fields.
			if (panel == null) {
				panel = new FormPanel(Orientation.Vertical, 0, null);

				double da = Preferences.get(TEXT[5], 0.0);
				double a = Preferences.get(TEXT[3], 45.0);
				// The first field is given 0.0 and 360.0 and the second 0.0 and 180.0, each
				// starting from its stored value or from the default 0.0 or 45.0.
				dipSlider = new NumericField(this, null, TEXT[4], 0, da, 0.0, 360.0);
				dipSlider.setReversed(false);
				azimuthSlider = new NumericField(this, null, TEXT[4], 0, a, 0.0, 180.0);
				azimuthSlider.setReversed(true);
				panel.addComponent(dipSlider, 0);
				panel.addComponent(azimuthSlider, 0);
				panel.addFiller(10);

				LayoutUtil.configure(panel, -2, null, true);
			}
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}


	protected void process(Dataset data) throws Exception {
		try {
			this.data = data;

			// Stored angles are in degrees; the rotation takes radians.
			double da = Math.PI * Preferences.get(TEXT[5], 0.0) / 180.0;
			// For example, a stored 45.0 becomes PI * 45 / 180, about 0.785.
			double a = Math.PI * Preferences.get(TEXT[3], 45.0) / 180.0;
			rotation.set(da, a, true);
			this.data.setRotation(rotation);

		} catch (Exception e) {
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}


	public int getCount() {
		return 1;
	}


	public boolean hasData(int id) throws Exception {
		try {
			if (id == 0) {
				return data != null;
			}
			return false;
		} catch (Exception e) {
			throw e;
		}
	}


	public String getLabel(int id) throws Exception {
		try {
			if (id == 0) {
				return TEXT[7];
			}
		} catch (Exception e) {
			throw e;
		}
		return TEXT[8];
	}


	@Override
	public Dataset getDataset(int id) throws Exception {
		try {
			if (id == 0) {
				return data;
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}

}
