import java.awt.image.BufferedImage;

/**
 * The plot model a CursorPlotPanel shows: it renders the plot as an image of the panel's size, and is told of
 * clicks on it. A new model holds nothing: its image is blank and no click changes it.
 */
public class Model
{
	protected BufferedImage image;

	/** The plot as an image of the given size (at least one pixel each way); made again when the size changes. */
	public BufferedImage render(int width, int height)
	{
		// Clamped so a panel of zero size still gets an image; BufferedImage rejects sizes below
		// one.
		width = Math.max(1, width);
		height = Math.max(1, height);
		// At the same size the same image comes back, with whatever was drawn on it.
		if (image == null || image.getWidth() != width || image.getHeight() != height)
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return image;
	}

	/** A click at the pixel; true when it changed the model, so the plot must be drawn again. */
	public boolean handleClick(int x, int y)
	{
		// No click changes a plain model.
		return false;
	}
}
