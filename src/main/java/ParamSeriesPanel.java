/**
 * The panel of parameter series: each of its groups (ParamSeriesGroup) keeps a reference to it and is bound to
 * its context.
 */
public class ParamSeriesPanel
{
	/** Guard field read by ParamSeriesGroup; it stays 0, so the group takes the layout the setting gives. */
	public static int debugLevel;

	/**
	 * Taken when the panel is made; its groups bind to this context.
	 */
	public AppContext context = AppContext.getInstance();
}
