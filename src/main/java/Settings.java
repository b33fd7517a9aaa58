/**
 * The settings a data table carries: the polygon that selects part of it (its corner coordinates).
 */
public class Settings
{
	public static int halt;
	public static int flag;
	public static int branchFlag;

	public double[] polygonX;
	public double[] polygonY;
}
