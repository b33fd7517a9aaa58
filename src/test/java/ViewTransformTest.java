import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A view transform turns pixels back into world points: pixelToWorldX and pixelToWorldY give the same X and Y as
 * transformPixelToWorld, and the corner of the points added is kept in world X and Y.
 */
public class ViewTransformTest
{
	@Test
	public void pixelsGiveWorldXInXAndWorldYInY()
	{
		ViewTransform view = new ViewTransform();
		view.setWorldOrigin(1000, 2000);
		view.setRotation(0.5);
		view.transformPixelToWorld(4, 8);
		assertEquals(view.worldX, view.pixelToWorldX(4, 8), 1e-9);
		assertEquals(view.worldY, view.pixelToWorldY(4, 8), 1e-9);

		view.setRotation(0);
		view.addPoint(1100, 2300);
		assertEquals(1100, view.screenX, 1e-9);
		assertEquals(2300, view.screenY, 1e-9);
	}
}
