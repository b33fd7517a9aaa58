import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The page of the travel-time wizard that says what the calculation (TravelTimeCalculator) does with the mean
 * of its results (MeanMode): leaves it, takes it out, or ties it to the mean of another result of the document.
 */
public class SplineAction extends FormPanel implements Configurable
{
	protected final TravelTimeCalculator calculator;
	protected final JComboBox<MeanMode> modeBox = new JComboBox<MeanMode>(MeanMode.values());
	protected final JComboBox<String> tiedBox = new JComboBox<String>();

	public SplineAction(TravelTimeCalculator calculator)
	{
		super(Orientation.Vertical, 3, null);
		this.calculator = calculator;
		FormLayout grid = addGrid(3, null, 0);
		grid.addRow(0, new JLabel("Mean"), modeBox);
		grid.addRow(1, new JLabel("Tie to"), tiedBox);
		// The tie box is enabled only in tie mode, updated on every mode change.
		modeBox.addItemListener(e -> tiedBox.setEnabled(modeBox.getSelectedItem() == MeanMode.TieToAnother));
		addFiller(10);
		refresh();
	}

	/** Shows the calculator's settings; the results offered to tie to are those of its document. */
	@Override
	public void refresh()
	{
		try
		{
			tiedBox.removeAllItems();
			for (String name : calculator.getModel().getStudyNames())
				tiedBox.addItem(name);
			// A name not in the list leaves the first result selected.
			tiedBox.setSelectedItem(calculator.tiedName);
			modeBox.setSelectedItem(calculator.meanMode);
			// Set here as well, since selecting the mode already shown fires no item event.
			tiedBox.setEnabled(calculator.meanMode == MeanMode.TieToAnother);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void apply()
	{
		calculator.meanMode = (MeanMode) modeBox.getSelectedItem();
		// With no result selected, "" is stored rather than null.
		calculator.tiedName = tiedBox.getSelectedItem() == null ? "" : (String) tiedBox.getSelectedItem();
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

	/** Tying needs a result to tie to. */
	@Override
	public boolean isInputValid()
	{
		// With no results in the document, tying cannot be valid.
		return modeBox.getSelectedItem() != MeanMode.TieToAnother || tiedBox.getSelectedItem() != null;
	}
}
