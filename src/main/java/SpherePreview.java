import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The small picture of SunLightPanel: a sphere seen from above (x to the right, y up), shaded by a light that
 * comes from the azimuth (degrees, from the x axis towards the y axis) at the elevation (degrees above the
 * ground; past 90 the light comes over to the other side). Reversed, the light comes from the opposite side,
 * as Rotation takes it. Around the sphere the panel shows backColor.
 */
@SuppressWarnings("serial")
public class SpherePreview extends JPanel
{
	public Color backColor;
	public double azimuth;
	public double elevation = 45.0;
	public boolean reversed;

	final SunLightPanel owner;

	public SpherePreview(SunLightPanel owner)
	{
		this.owner = owner;
	}

	/** The brightness (0 to 1) of the sphere's point whose normal is (nx, ny, nz): the cosine of its angle to the light. */
	public double shade(double nx, double ny, double nz)
	{
		double az = Math.toRadians(azimuth);
		double el = Math.toRadians(elevation);
		double side = reversed ? -1.0 : 1.0;
		// Unit vector to the light: past 90 degrees cos(el) turns negative, moving the light to
		// the other side; reversed flips only the horizontal part and keeps the height.
		double lx = side * Math.cos(el) * Math.cos(az);
		double ly = side * Math.cos(el) * Math.sin(az);
		double lz = Math.sin(el);
		// Faces turned away from the light are dark rather than negative.
		return Math.max(0.0, nx * lx + ny * ly + nz * lz);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		g.setColor(backColor != null ? backColor : getBackground());
		g.fillRect(0, 0, width, height);
		// Leaves a 2-pixel margin; with a radius below 1 pixel only the background is drawn.
		double radius = Math.min(width, height) / 2.0 - 2.0;
		if (radius < 1.0)
			return;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		double cx = width / 2.0;
		double cy = height / 2.0;
		for (int py = 0; py < height; py++)
		{
			for (int px = 0; px < width; px++)
			{
				double nx = (px + 0.5 - cx) / radius;
				// Screen y grows downward, so it is flipped to make ny point up; +0.5 takes the
				// pixel's centre.
				double ny = (cy - py - 0.5) / radius;
				double r2 = nx * nx + ny * ny;
				// Pixels outside the disc stay transparent and show the background filled above.
				if (r2 > 1.0)
					continue;
				// From 30 to 255, so the unlit side stays visible; e.g. shade 0.5 gives 143.
				int level = (int) Math.round(30 + 225 * shade(nx, ny, Math.sqrt(1.0 - r2)));
				image.setRGB(px, py, 0xFF000000 | level << 16 | level << 8 | level);
			}
		}
		g.drawImage(image, 0, 0, null);
	}
}
