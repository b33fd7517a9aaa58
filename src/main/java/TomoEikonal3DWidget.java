import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The view of the eikonal tomography's model (AppContext3.getSolver()): its settings panel, which shows the
 * model's maps and sections. It opens on the model as it is when the view is made.
 */
public class TomoEikonal3DWidget extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected final EikonalSettingsPanel settings;

	public TomoEikonal3DWidget()
	{
		super(new BorderLayout());
		settings = new EikonalSettingsPanel(this, true);
		add(settings, BorderLayout.CENTER);
		settings.refreshValueChoices();
		settings.refreshOverlay();
	}
}
