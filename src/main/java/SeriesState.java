/**
 * Whether the series of a chart are shown (LayerEditSession.addSeriesState): while a state the chart holds is
 * disabled, its series are not drawn.
 */
public class SeriesState
{
	/**
	 * Starts true, so a new state leaves its chart's series drawn.
	 */
	public boolean enabled = true;
}
