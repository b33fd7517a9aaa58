import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * The strokes the plots draw their lines with.
 */
public class Strokes
{
	/** A plain solid line, one pixel wide. */
	public static final Stroke DEFAULT = new BasicStroke(1f);
	/** Grid lines: thin and dotted, so they stay behind the data. */
	public static final Stroke GRID = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 1f, 3f }, 0f);
	/** The cursor line: dashed. */
	public static final Stroke cursor = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);

	/**
	 * Two pixels wide, for light colours only.
	 */
	private static final Stroke WIDE = new BasicStroke(2f);

	/**
	 * The stroke for a line drawn in the colour: light colours, which are hard to see thin on a white
	 * background, get a wider line.
	 */
	public static Stroke forColor(Color color)
	{
		// Weights 0.299/0.587/0.114 of red/green/blue, scaled to 0..1. Yellow (255,255,0) gives
		// 0.886, so WIDE; pure green (0,255,0) gives 0.587, so DEFAULT.
		double luminance = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255.0;
		return luminance > 0.6 ? WIDE : DEFAULT;
	}
}
