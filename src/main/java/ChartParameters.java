/**
 * The size and offset of the chart area, in the units of the data, as the settings item of the
 * main menu sets them (AppContext.apply).
 */
public class ChartParameters
{
	/**
	 * Public fields, unchecked, which are 0 until set.
	 */
	public double sizeX;
	public double sizeY;
	public double offsetX;
	public double offsetY;
}
