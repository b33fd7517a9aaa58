import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Sizing and alignment of components placed in the forms, so that box layouts do not stretch them out of shape.
 */
public class LayoutUtil
{
	/** Width rule: the component may grow to the width it is given. */
	public static final int FILL = -1;
	/** Width rule: the component keeps its preferred width. */
	public static final int PREFERRED = -2;

	/**
	 * Caps the component's maximum size by a width rule, and its height at the preferred height if asked.
	 * @param width FILL, PREFERRED, or a least width in pixels that the component then keeps
	 * @param border the border to give the component, or null to keep its own
	 * @param fixHeight whether the component keeps its preferred height instead of growing
	 */
	public static void configure(JComponent component, int width, Border border, boolean fixHeight)
	{
		if (border != null)
			component.setBorder(border);
		Dimension preferred = component.getPreferredSize();
		// Only a non-negative width can widen the preferred size; it never narrows it.
		if (width >= 0 && preferred.width < width)
		{
			preferred.width = width;
			component.setPreferredSize(new Dimension(preferred));
		}
		// PREFERRED and a pixel width both cap the width at the preferred width. With preferred 80
		// and width 120, the preferred and maximum widths both become 120.
		component.setMaximumSize(new Dimension(width == FILL ? Integer.MAX_VALUE : preferred.width,
			fixHeight ? preferred.height : Integer.MAX_VALUE));
		// This makes the container's layout take up the new sizes.
		component.revalidate();
	}

	/**
	 * Aligns the component, and a label's or button's text, by a SwingConstants value: LEFT, CENTER, RIGHT,
	 * LEADING or TRAILING across, TOP or BOTTOM up and down.
	 */
	public static void align(JComponent component, int alignment)
	{
		// TOP and BOTTOM set the Y alignment. Every other value sets the X alignment, and unknown
		// values centre it.
		boolean vertical = alignment == SwingConstants.TOP || alignment == SwingConstants.BOTTOM;
		if (vertical)
			component.setAlignmentY(alignment == SwingConstants.TOP ? Component.TOP_ALIGNMENT : Component.BOTTOM_ALIGNMENT);
		else if (alignment == SwingConstants.LEFT || alignment == SwingConstants.LEADING)
			component.setAlignmentX(Component.LEFT_ALIGNMENT);
		else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING)
			component.setAlignmentX(Component.RIGHT_ALIGNMENT);
		else
			component.setAlignmentX(Component.CENTER_ALIGNMENT);
		// Labels and buttons also place their text by the same constant; other components only
		// move.
		if (component instanceof JLabel)
		{
			if (vertical)
				((JLabel) component).setVerticalAlignment(alignment);
			else
				((JLabel) component).setHorizontalAlignment(alignment);
		}
		else if (component instanceof AbstractButton)
		{
			if (vertical)
				((AbstractButton) component).setVerticalAlignment(alignment);
			else
				((AbstractButton) component).setHorizontalAlignment(alignment);
		}
	}

	/**
	 * Gives the component its own font in the style (Font.PLAIN, BOLD, ITALIC).
	 */
	public static void setFontStyle(JComponent component, int style)
	{
		// deriveFont(int) changes the style only, keeping family and size.
		component.setFont(component.getFont().deriveFont(style));
	}
}
