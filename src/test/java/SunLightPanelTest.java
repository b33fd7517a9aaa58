import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * With the light on, the panel shows only the records whose face (the angle of their one column, blank in this
 * build) looks towards the light, and its sphere is lit from the light's side; reversed, the other records show.
 */
public class SunLightPanelTest
{
	@Test
	public void recordsFacingTheLightShow() throws Exception
	{
		SunLightPanel[] made = new SunLightPanel[1];
		SwingUtilities.invokeAndWait(() -> made[0] = new SunLightPanel());
		SunLightPanel panel = made[0];
		Dataset data = new Dataset();
		int column = data.getSchema().addColumn("", "", ColumnType.Double);
		Record east = data.newRecord();
		east.values().set(column, 0.0);
		Record west = data.newRecord();
		west.values().set(column, Math.PI);

		SwingUtilities.invokeAndWait(() -> {
			panel.setLightEnabled(true);
			panel.azimuthField.setText("0");
			panel.elevationField.setText("45");
			panel.applyFilter(data, false);
		});
		assertTrue(east.visible);
		assertFalse(west.visible);
		assertEquals(45.0, panel.previewPanel.elevation, 1e-9);

		BufferedImage sphere = new BufferedImage(70, 70, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			panel.previewPanel.setSize(70, 70);
			panel.previewPanel.paint(sphere.getGraphics());
		});
		assertTrue((sphere.getRGB(60, 35) & 0xFF) > (sphere.getRGB(10, 35) & 0xFF));

		SwingUtilities.invokeAndWait(() -> {
			panel.reverseBox.setSelected(true);
			panel.applyFilter(data, false);
		});
		assertFalse(east.visible);
		assertTrue(west.visible);
	}

	@Test
	public void elevationAboveNinetyDegrees() throws Exception
	{
		SunLightPanel[] made = new SunLightPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			made[0] = new SunLightPanel();
			made[0].setLightEnabled(true);
			made[0].elevationSlider.setValue(120);
		});
		assertEquals(Math.PI * 120 / 180, made[0].getElevation(), 1e-9);
	}
}
