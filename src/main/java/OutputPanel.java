import java.awt.Color;

import javax.swing.JLabel;

/**
 * Wizard page for what part of each trace is kept: the time window as percentages of the trace
 * length (the model's minValue to maxValue) and the share of the samples kept (rateValue).
 * The window must not be empty.
 */
public class OutputPanel extends FormPanel implements Configurable, ValueCallback
{
	protected SegyImportSettings model;

	protected NumericField minField;
	protected NumericField maxField;
	protected NumericField rateField;
	protected final JLabel statusLabel = new JLabel(" ");

	public OutputPanel(SegyImportSettings model)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			// 0 is SwingConstants.HORIZONTAL; the rate starts at 1 so some samples are always
			// kept.
			minField = new NumericField(this, null, "Window start (%)", 0, model.minValue, 0.0, 100.0);
			maxField = new NumericField(this, null, "Window end (%)", 0, model.maxValue, 0.0, 100.0);
			rateField = new NumericField(this, null, "Samples kept (%)", 0, model.rateValue, 1.0, 100.0);
			addComponent(minField, 0);
			addComponent(maxField, 0);
			addComponent(rateField, 0);
			addComponent(statusLabel, 0);
			addFiller(10);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void accept(Object value)
	{
		// Every change rechecks the window so the status line stays current.
		isInputValid();
	}

	@Override
	public void refresh()
	{
		isInputValid();
	}

	@Override
	public void apply()
	{
		// The model keeps floats, so the values are narrowed here.
		model.minValue = (float) minField.getValue();
		model.maxValue = (float) maxField.getValue();
		model.rateValue = (float) rateField.getValue();
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public Notifier getNotifier()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		// Equal start and end count as invalid: the window would be empty.
		boolean valid = minField.getValue() < maxField.getValue();
		statusLabel.setForeground(Color.red);
		statusLabel.setText(valid ? " " : "The window must end after it starts.");
		return valid;
	}
}
