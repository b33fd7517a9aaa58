/**
 * How a plot's view lays its axes out (HoverTarget.setLayerType): Normal puts larger y values higher, Inverted
 * puts them lower (depths, images), Basemap is Normal with one scale for both axes, as a map needs.
 */
public enum LayerType
{
	/**
	 * Like Normal, but with one scale on both axes so map distances keep their shape.
	 */
	Basemap,
	Inverted,
	Normal
}
