import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Extends Tool to implement a line drawing tool.
 * 
 */
public class LineDrawTool extends Tool {
	/**
	 * enable or disable the line drawing tool
	 */
	public boolean enabled = false;

	/**
	 * the color of the drawing line
	 */
	public Color lineColor = Color.blue;

	/**
	 * the line thickness
	 */
	public Stroke lineStroke = new BasicStroke(3);

	/**
	 * a marker to determine if a drawn line is being actively updated or not
	 */
	public boolean dragging = false;

	/**
	 * a marker to determine if a drawn line has been completed or not
	 */
	public boolean released = false;

	/**
	 * a flag to enable or disable notifying listeners while a line is dragged
	 */
	public boolean repaintOnDrag = true;

	/**
	 * the mouse button that used to draw lines with this tool
	 */
	public int button = MouseEvent.BUTTON1;

	/**
	 * the first x coordinate of the line
	 */
	public double lineX1;

	/**
	 * the first y coordinate of the line
	 */
	public double lineY1;

	/**
	 * the second x coordinate of the line
	 */
	public double lineX2;

	/**
	 * the second y coordinate of the line
	 */
	public double lineY2;

	/**
	 * a flag to indicate if the tool is ready for use or not
	 */
	public boolean ready = true;

	private static final String[] keys;

	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		keys = decoded;
	}

	/**
	 * Reverses the rolling XOR encoding of the string table.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * default constructor
	 */
	public LineDrawTool() {
	}

	/**
	 * anchors the start of the line at the first record's values for the
	 * series' two labels
	 */
	public void selectSeries(Dataset chartSet, String seriesName) {
		try {
			ready = false;
			dragging = false;
			released = false;

			if (chartSet == null) {
				return;
			}

			if (chartSet.size() < 1) {
				return;
			}

			int xLabel = chartSet.getSchema().indexOf(seriesName, keys[0]);
			int yLabel = chartSet.getSchema().indexOf(seriesName, keys[1]);

			try {
				if ((xLabel < 0) || (yLabel < 0)) {
					return;
				}
			} catch (Exception e) {
				throw e;
			}

			lineX1 = chartSet.getRecord(0).values().getDouble(xLabel);
			lineY1 = chartSet.getRecord(0).values().getDouble(yLabel);
			ready = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * handles mouse events
	 */
	@Override
	public void handleMouse(InputState inputEvent) {
		try {
			if (!ready) {
				return;
			}

			if (!dragging) {
				released = false;
				interacting = false;
	
				if (inputEvent.status != MouseEventKind.MousePressed) {
					return;
				}
				
				if (inputEvent.mouseEvent.getButton() != button) {
					return;
				}
	
				lineX2 = inputEvent.zoomX;
				lineY2 = inputEvent.zoomY;
	
				dragging = true;
			} else {
				if (inputEvent.status == MouseEventKind.MouseDragged) {
					try {
						interacting = true;
	
						lineX2 = inputEvent.zoomX;
						lineY2 = inputEvent.zoomY;
	
						if (repaintOnDrag) {
							notifyListeners(this, null);
						}
					} catch (Exception e) {
						throw e;
					}
	
				} else if (inputEvent.status == MouseEventKind.MouseReleased) {
					released = true;
					interacting = false;
					dragging = false;
	
					lineX2 = inputEvent.zoomX;
					lineY2 = inputEvent.zoomY;
	
					notifyListeners(this, null);
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * draws the line while the user is dragging the shape
	 */
	@Override
	public void paint(PaintContext paintContext) {
		try {
			if (!dragging) {
				return;
			}
	
			double mx = paintContext.transform.getScaleX();
			double bx = paintContext.transform.getOffsetX();
	
			double my = paintContext.transform.getScaleY();
			double by = paintContext.transform.getOffsetY();
	
			Graphics2D g2 = paintContext.graphics;
	
			g2.setColor(lineColor);
			g2.setStroke(lineStroke);
	
			g2.drawLine((int) (mx * lineX1 + bx), (int) (my * lineY1 + by),
					(int) (mx * lineX2 + bx), (int) (my * lineY2 + by));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * stops dragging the current line
	 */
	@Override
	public void reset() {
		try {
			dragging = false;
			interacting = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
