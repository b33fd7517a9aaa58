import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The view of the eikonal tomography's model (AppContext.getSolver()): its settings panel, which shows the
 * model's maps and sections. It shows the model as it is when the view is made, and again each time the model
 * is set anew (EventType.SolverModified).
 */
public class TomoEikonal3DWidget extends JPanel implements EventBusListener
{
	private static final long serialVersionUID = 1L;

	protected final EikonalSettingsPanel settings;

	public TomoEikonal3DWidget()
	{
		super(new BorderLayout());
		settings = new EikonalSettingsPanel(this, true);
		add(settings, BorderLayout.CENTER);
		// Shows the model as it stands now. Later changes arrive through SolverModified.
		settings.refreshValueChoices();
		settings.refreshOverlay();
		// Registered last, so onEvent never finds settings unset.
		EventBus.getInstance().register(this);
	}

	@Override
	public void onEvent(EventType type, Object source, Object arg)
	{
		// Every other event type is ignored.
		if (type != EventType.SolverModified)
			return;
		settings.refreshValueChoices();
		settings.refreshOverlay();
	}
}
