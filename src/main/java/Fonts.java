import java.awt.Font;

/**
 * The fonts the program draws its own text with: the regular one for menu items and captions, and a
 * smaller one for the labels of a scale.
 */
public class Fonts
{
	/**
	 * A Font cannot be changed once made, so one instance serves every component that draws with
	 * it.
	 */
	public static final Font regular = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final Font labelFont = new Font(Font.DIALOG, Font.PLAIN, 10);
}
