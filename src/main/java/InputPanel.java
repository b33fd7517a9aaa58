import javax.swing.JLabel;

/**
 * Wizard page for how the SEG-Y files are read: the sample format (the model's fileType, with its
 * label as sourceName) and the scale applied to the coordinates read from the trace headers.
 */
public class InputPanel extends FormPanel implements Configurable
{
	protected SegyImportSettings model;

	protected final SelectionBox formatBox = new SelectionBox();
	protected NumericField scaleField;

	public InputPanel(SegyImportSettings model)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			formatBox.setItems(FormatType.labels());
			FormLayout grid = addGrid(3, 0);
			grid.addRow(0, new JLabel("Sample format"), formatBox);
			scaleField = new NumericField(null, null, "Coordinate scale", 0, model.scale, 0.001, 1000.0);
			addComponent(scaleField, 0);
			addFiller(10);
		}
		catch (Exception e)
		{
			// A failure while building is logged, not thrown, and leaves the page partly built.
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh()
	{
		// The box holds labels, so it is selected by sourceName, not fileType.
		formatBox.setSelectedItem(model.sourceName);
	}

	@Override
	public void apply()
	{
		FormatType format = FormatType.fromLabel(formatBox.getSelectedItem());
		// fileType and sourceName are both taken from one FormatType, so they always name the same
		// format.
		model.fileType = format.getName();
		model.sourceName = format.getLabel();
		// The field's double is narrowed to the model's float.
		model.scale = (float) scaleField.getValue();
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public Notifier getNotifier()
	{
		return formatBox.getNotifier();
	}

	@Override
	public boolean isInputValid()
	{
		return formatBox.getSelectedItem() != null;
	}
}
