import java.awt.Font;

import javax.swing.JComponent;

/**
 * Font sizes of components.
 */
public class FontUtil
{
	/** Gives the component its own font, the given number of points larger (or smaller, if negative). */
	public static void adjustSize(JComponent component, int points)
	{
		Font font = component.getFont();
		if (font == null)
			return;
		// The size is kept at 1 point or more, so a large negative step never gives a zero or
		// negative size.
		component.setFont(font.deriveFont(Math.max(1.0f, font.getSize2D() + points)));
	}
}
