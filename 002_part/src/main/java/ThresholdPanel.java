/*
 * Provides a configurable processing plugin that measures each record's samples, marks records
 * whose measurement exceeds a threshold, and merges those marks with a limit check into a boolean
 * column. Its settings live in Preferences: createPanel builds widgets seeded from them, each
 * widget event calls saveSettings to write them back, and process reads them again on every run.
 * createPanel must run before saveSettings can read any widget. The static flag is shared by all
 * instances and, outside mode 0, alternates runs between full passes and first-record-only passes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdPanel extends AbstractPlugin 
                              implements ValueCallback, ActionListener {
	/**
	 * Reused across runs to turn a sample buffer and bin index into the value reported in process.
	 */
	protected PowerEstimator averager = new PowerEstimator();
	/**
	 * Last dataset given to process; hasInput and getDataset report it.
	 */
	protected Dataset source = null;
	/**
	 * Scratch array reused for each record, reallocated only when the sample length changes.
	 */
	protected float[] buffer = null;
	protected FormPanel panel;
	protected NumericField slider;
	protected JCheckBox enableBox;
	protected JTextField thresholdField;
	protected JCheckBox limitBox;
	protected JTextField limitField;
	/**
	 * Called with the limit settings after the measurement loop in process.
	 */
	protected DataSaver gate = new DataSaver();

	/**
	 * Read at the start of process to choose a single-record pass and toggled at its end when
	 * AppContext.mode is not 0.
	 */
	public static boolean flag;
	private static final String[] strings;

	// Stored strings are XOR-encoded with a repeating five-value key.
	private static String decodeString(String encoded) {
		char[] sourceString_ = encoded.toCharArray();
		for (int offset = 0; offset < sourceString_.length; offset++) {
			// Same scheme as the table model but with its own five key values, picked by offset
			// modulo 5.
			sourceString_[offset] = (char) (sourceString_[offset] ^ 
	                    (offset%5==0 ? 32 :
	                     offset%5==1 ? 103 :
	                     offset%5==2 ? 75 :
	                     offset%5==3 ? 44 : 80));
		}
		return new String(sourceString_).intern();
	}

	static {
		// Filled at class load, before the constructor reads the plugin name, category and
		// description from it.
		strings = new String[23];
		strings[0] = decodeString("");
		strings[1] = decodeString("");
		strings[2] = decodeString("");
		strings[3] = decodeString("");
		strings[4] = decodeString("");
		strings[5] = decodeString("");
		strings[6] = decodeString("");
		strings[7] = decodeString("");
		strings[8] = decodeString("");
		strings[9] = decodeString("");
		strings[10] = decodeString("");
		strings[11] = decodeString("");
		strings[12] = decodeString("");
		strings[13] = decodeString("");
		strings[14] = decodeString("");
		strings[15] = decodeString("");
		strings[16] = decodeString("");
		strings[17] = decodeString("");
		strings[18] = decodeString("");
		strings[19] = decodeString("");
		strings[20] = decodeString("");
		strings[21] = decodeString("");
		strings[22] = decodeString("");
	}
	
	@Override public String getTitle() {
		return strings[1];
	}
	
	public ThresholdPanel() {
		try {
			name = strings[15];
			category = strings[14];
			description = strings[16];
			configurable = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Reads every widget, so it throws and logs if createPanel has not yet built them; the message
	 * event is fired only after all five values are stored.
	 */
	protected void saveSettings(boolean __showMessage) {
		try {
			Preferences.put(strings[0], slider.getValue());
			double dthr = SwingUtil.readDoubleFieldClamped(thresholdField, 10.0, 0.01, 100.0);
			Preferences.put(strings[12], dthr);
			boolean ben = enableBox.isSelected();
			Preferences.put(strings[2], ben);
			boolean blim = limitBox.isSelected();
			Preferences.put(strings[6], blim);
			double dlim = SwingUtil.readDoubleFieldClamped(limitField, 100.0, 10.0, 3000.0);
			Preferences.put(strings[7], dlim);
			if (__showMessage) fireEvent(this, strings[13]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override public void actionPerformed(ActionEvent evt) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	public void accept(Object __value) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override public void refresh() {
		try {
			// Skipping when no panel exists avoids reading widgets that are still null.
			if (panel == null) return;
			saveSettings(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override public boolean isAvailable() { return true; }
	
	@Override public JComponent createPanel() throws Exception {
		try {
			// Widgets are built once and the same panel returned on later calls, so the fields
			// saveSettings reads stay fixed.
			if (panel == null) {
				panel = new FormPanel(Orientation.Vertical, 0, null);
				double cv = Preferences.get(strings[0], 100.0);
				slider = new NumericField(this, null, strings[4], 0, cv, 12.0, 2000.0);
				slider.setEditable(false);
				LayoutUtil.configure(slider, -1, null, true);
				panel.addComponent(slider, 0);
				FormPanel p = panel.addPanel(0, strings[3], 0);
				boolean ben = Preferences.get(strings[2], true);
				enableBox = new JCheckBox(strings[8]);
				enableBox.setSelected(ben);
				enableBox.addActionListener(this);
				p.addComponent(enableBox, 0);
				// The panel seeds the threshold with 20.0 when nothing is stored, while process
				// falls back to 10.0, so the two defaults differ until saveSettings first writes
				// the key.
				double cv2 = Preferences.get(strings[12], 20.0);
				thresholdField = p.addTextField(strings[9], Double.toString(cv2), this);
				p = panel.addPanel(0, strings[11], 0);
				boolean blim = Preferences.get(strings[6], true);
				limitBox = new JCheckBox(strings[10]);
				limitBox.setSelected(blim);
				limitBox.addActionListener(this);
				p.addComponent(limitBox, 0);
				double lim = Preferences.get(strings[7], 150.0);
				limitField = p.addTextField(strings[5], Double.toString(lim), this);
				limitField.addActionListener(this);
				panel.addSpacing(10);
			}
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Writes straight to Preferences without touching the widgets; process picks the value up on
	 * its next run.
	 */
	public void setSliderValue(double v) {
		try {
			Preferences.put(strings[0], v);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	public void setThresholdValue(double v) {
		try {
			Preferences.put(strings[12], v);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	public void setEnableFlag(boolean v) {
		try {
			Preferences.put(strings[2], v);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	public void setLimitFlag(boolean v) {
		try {
			Preferences.put(strings[6], v);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	protected void process(Dataset in) throws Exception {
		boolean singlePass = flag;
		try {
			source = in;
			double fr = Preferences.get(strings[0], 100.0);
			double th = Preferences.get(strings[12], 10.0);
			boolean b = Preferences.get(strings[2], true);
			// A frequency below 4 in magnitude marks the plugin invalid; this return leaves before
			// the toggle at the end, so flag keeps its value.
			if (Math.abs(fr) < 4) { 
				valid = false;
				errorMessage = strings[20];
				return; 
			}
			// Adds the Double output column and keeps its index for the writes below.
			int dst = in.getSchema().addColumn(strings[22], strings[19], ColumnType.Double);
			for (int ri = 0; ri < in.size(); ri++) {
				Record t = in.getRecord(ri);
				if (t.hasSamples()) {
					SampleBuffer sb = t.getSamples();
					if (buffer == null) buffer = new float[sb.getLength()];
					if (buffer.length != sb.getLength()) buffer = new float[sb.getLength()];
					sb.read(buffer);
					// The frequency becomes a bin index by dividing by the sample step, e.g. fr
					// 100 with step 0.5 gives index 200.
					int cidx = (int)(fr / sb.getStep());
					// The estimate is scaled by 100, so 0.25 becomes 25.0; with threshold 10 and
					// the check enabled, that record is flagged.
					float val = 100.0f * averager.estimate(buffer, cidx);
					t.values().set(dst, (double) val);
					// Cleared first so a flag left from an earlier run does not survive when the
					// value falls back under the threshold; records without samples keep theirs.
					t.thresholdFlag = false;
					if (b && val > th) t.thresholdFlag = true;
				}
				// In a single pass only record 0 is examined.
				if (singlePass) break;
			}
			
			double lim = Preferences.get(strings[7], 150.0);
			boolean blim = Preferences.get(strings[6], true);
			gate.apply(in, blim, lim);
			// The merge runs only if the dataset already has this column; existing true values are
			// kept, so this loop can set flags but never clear them.
			if (in.getSchema().hasColumn(strings[22], strings[21])) {
				int tfLevel = in.getSchema().indexOf(strings[22], strings[21]);
				for (int ri = 0; ri < in.size(); ri++) {
					Record r = in.getRecord(ri);
					boolean val = r.values().getBool(tfLevel);
					if (b) val = val || r.thresholdFlag;
					if (blim) val = val || r.limitFlag;
					r.values().set(tfLevel, val);
					if (singlePass) break;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			// A failure marks the plugin invalid with the exception message and, unlike the early
			// return, still reaches the toggle below.
			valid = false;
			errorMessage = e.getMessage();
		}
		// With mode 0 the flag keeps whatever was last set.
		if (AppContext.mode != 0)
			flag = !singlePass;
	}
	
	public int getInputCount() { return 1; }
	public boolean hasInput(int index) throws Exception {
		try {
			if (index != 0) return false;
			// True only once process has stored a dataset.
			return source != null;
		} catch (Exception e) {
			throw e;
		}
	}
	public String getInputName(int index) throws Exception {
		try {
			if (index == 0) return strings[18];
		} catch (Exception e) {
			throw e;
		}
		// Any index other than 0 gets this fallback name.
		return strings[17];
	}
	@Override public Dataset getDataset(int index) throws Exception {
		try {
			if (index == 0) return source;
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
}
