import javax.swing.JCheckBox;

/**
 * Wizard page for one named channel group (the same names as the SettingsPanel pages): whether the
 * project is built from this group, which makes the name the model's mode.
 */
public class ChannelPanel extends FormPanel implements Configurable
{
	protected SegyImportSettings model;
	protected String name;

	protected final JCheckBox useCheck = new JCheckBox();

	public ChannelPanel(String name, SegyImportSettings model)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			this.name = name;
			useCheck.setText("Build the project from " + name);
			addComponent(useCheck, 0);
			addFiller(10);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh()
	{
		// There is one mode, so only the page whose name it holds shows ticked.
		useCheck.setSelected(name.equals(model.mode));
	}

	@Override
	public void apply()
	{
		// Unticking clears the mode only when it names this group, so unticking one page never
		// clears another group's choice.
		if (useCheck.isSelected())
			model.mode = name;
		else if (name.equals(model.mode))
			model.mode = "";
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
