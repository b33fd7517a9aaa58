/*
 * Table cell renderer that paints a Color cell value as the label's background, adds an optional
 * matte border in the table's selection or background color, and sets a tooltip with the red,
 * green and blue parts. Values that are null or not a Color return the label without changing it.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

// Renders a table cell containing a color
public class ColorCellRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Created on first use and reused, so they keep the colors of the table that was rendered
	 * first.
	 */
	Border normalBorder = null;
	Border selectedBorder = null;
	boolean useBorders = true;

	private static final String[] strings = { decode(""), decode("") };

	// decodes the obfuscated string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 127;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public ColorCellRenderer(boolean useBorders) {
		this.useBorders = useBorders;
		// A JLabel paints its background only when opaque, so without this the color would not
		// show.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		try {

			// quit if no color is found
			if (value == null) {
				return this;
			}

			// quit if a different object is found
			if (!(value instanceof Color)) {
				return this;
			}

			// read the color
			Color color = (Color)value;

			// set the background
			setBackground(color);

			// optionally display borders
			if (useBorders) {
				if (isSelected) {
					if (selectedBorder == null) {
						// Two pixels top and bottom, five left and right, in the table's selection
						// color.
						selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				} else {
					if (normalBorder == null) {
						normalBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
					}
					setBorder(normalBorder);
				}
			}

			// strings[1] separates the three components, so it appears twice.
			setToolTipText(strings[0] + color.getRed() + strings[1] + color.getGreen() + strings[1] + color.getBlue());

		} catch (Exception err) {
			// Errors are printed and the label is still returned.
			err.printStackTrace();
		}

		return this;
	}

}
