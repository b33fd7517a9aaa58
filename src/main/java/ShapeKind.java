/**
 * The kind of shape a selection panel (PolygonSelectionPanel) draws its selection with.
 */
public enum ShapeKind
{
	/**
	 * The only kind, so every selection is drawn as a polygon.
	 */
	Polygon
}
