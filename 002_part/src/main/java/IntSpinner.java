/*
 * JSpinner built on a SpinnerNumberModel with int get and set methods; errors are logged, and
 * getIntValue returns 0 when reading fails.
 */
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {

	public IntSpinner(int defaultValue, int lowerLimit, int upperLimit, int gap) {
		try {
			// SpinnerNumberModel throws IllegalArgumentException when the default lies outside the
			// limits; it is logged here and the spinner keeps its default model.
			setModel(new SpinnerNumberModel(defaultValue, lowerLimit, upperLimit, gap));
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public void setIntValue(int iVal) {
		try {
			((SpinnerNumberModel)getModel()).setValue(iVal);
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public int getIntValue() {
		try {
			return ((SpinnerNumberModel)getModel()).getNumber().intValue();
		} catch (Exception err) {
			ErrorLog.log(err);
			return 0;
		}
	}

}
