/**
 * Plain data holder for width, height, depth, scale, offset and a name.
 */
public class Dimensions {
	public int width;
	public int height;
	public int depth;
	public double scale;
	public double offset;
	public String name;
}
