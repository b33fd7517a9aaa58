/*
 * Holds one marker's text, colour, size, shape and selected and locked flags.
 */
import java.awt.Color;

public class MarkerStyle {
	public String text;
	public Color color;
	public int size;
	public MarkerShape shape;
	public boolean selected;
	public boolean locked;
	
	public MarkerStyle() {
		this.text = "";
		this.color = Color.RED;
		this.size = 9;
		this.shape = MarkerShape.FilledOval;
		this.selected = false;
		this.locked = false;
	}
}
