/**
 * The layers of a 3-D model (Project.dataSource), in the model's local frame: a position (x, y) is taken into
 * it by subtracting the origin, turning it by rotation() (radians) when isRotated(), and subtracting the local
 * offset. Layer 0 lies on top; levelAt gives the level (height) of a layer's top at a position, valueAt the
 * value (e.g. a velocity) within the layer there. SurfaceRenderer reads layers 0 to layerCount().
 */
public interface LayerSource
{
	int layerCount();

	float valueAt(double x, double y, int layer);

	float levelAt(double x, double y, int layer);

	double originX();

	double originY();

	boolean isRotated();

	double rotation();

	double localOffsetX();

	double localOffsetY();
}
