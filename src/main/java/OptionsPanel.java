import javax.swing.JTabbedPane;

/**
 * The option pages of a screen (SettingsSplitPane), one tab each (addTab).
 */
public class OptionsPanel extends JTabbedPane
{
	/**
	 * Fixes the serialized form's version for JTabbedPane's serialization.
	 */
	private static final long serialVersionUID = 1L;
}
