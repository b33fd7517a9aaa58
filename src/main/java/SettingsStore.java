/**
 * The display settings that the panels of LwrsWidget share (DetailPanel, ChartPanel): one store per view,
 * handed to each of its panels. Also holds a guard field read by LwrsWidget.
 */
public class SettingsStore
{
	/** Guard field read by LwrsWidget; it stays 0. */
	public static int mode;
}
