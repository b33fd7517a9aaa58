import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Wizard page for the gain applied to the imported traces: whether it is applied (the model's
 * flagged), its value (gainValue) and the limit of the amplitudes after it (limitValue).
 */
public class GainPanel extends FormPanel implements Configurable, ActionListener
{
	protected SegyImportSettings model;

	protected final JCheckBox gainCheck = new JCheckBox("Apply gain");
	protected NumericField gainField;
	protected NumericField limitField;

	public GainPanel(SegyImportSettings model)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			gainField = new NumericField(null, null, "Gain", 0, model.gainValue, 0.0, 10000.0);
			limitField = new NumericField(null, null, "Limit", 0, model.limitValue, 0.0, 10000.0);
			addComponent(gainCheck, 0);
			addComponent(gainField, 0);
			addComponent(limitField, 0);
			addFiller(10);
			gainCheck.addActionListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** The values can be set only while the gain is applied. */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		gainField.setEnabled(gainCheck.isSelected());
		limitField.setEnabled(gainCheck.isSelected());
	}

	@Override
	public void refresh()
	{
		gainCheck.setSelected(model.flagged);
		gainField.display(model.gainValue);
		limitField.display(model.limitValue);
		actionPerformed(null);
	}

	@Override
	public void apply()
	{
		model.flagged = gainCheck.isSelected();
		model.gainValue = (float) gainField.getValue();
		model.limitValue = (float) limitField.getValue();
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
		return true;
	}
}
