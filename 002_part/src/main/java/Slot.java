/**
 * Holds pixel data as shorts with width, height, scale, and an index starting at -9999.
 */
public class Slot {

    public int	width;
    public int	height;
    public int	index = -9999;
    public float scale;
    public short []	pixels;
}
