import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A tile is the model's function at the middle of the tile's cell, sampled as configured; it is made once and
 * kept for every place in the same cell. The model weights its control points by inverse squared distance.
 */
public class CachedTileSourceTest
{
	/** Two control points 2000 apart, each with a value rising with depth. */
	private static ValueModel model()
	{
		// Points at x 0 and 2000 on y 0; each holds depths 0 and 100, with values 1000 to 2000 and
		// 3000 to 4000.
		return new ValueModel(new double[] { 0, 2000 }, new double[] { 0, 0 },
			new float[][] { { 0, 100 }, { 0, 100 } }, new float[][] { { 1000, 2000 }, { 3000, 4000 } });
	}

	@Test
	public void tileIsTheFunctionAtTheCellMiddleAndIsKept() throws Exception
	{
		// Cells 2000 wide; samples start at depth 0 with a 50 step, three of them: depths 0, 50
		// and 100.
		CachedTileSource tiles = new CachedTileSource(model(), 2000, 0f, 50f, 3);
		float[] tile = tiles.getTile(300, -400);
		// The tile equals the first point's function alone, so this cell's middle is at x 0.
		assertArrayEquals(new float[] { 1000, 1500, 2000 }, tile, 1e-3f);
		// (-900, 999) lies in the same cell, so the same array comes back rather than a new one.
		assertSame(tile, tiles.getTile(-900, 999));
		assertArrayEquals(new float[] { 3000, 3500, 4000 }, tiles.getTile(2500, 0), 1e-3f);
	}

	@Test
	public void valuesBetweenPointsAreWeightedAndAveragedDownwards()
	{
		ValueModel model = model();
		// Halfway between the points the weights are equal: (1000 + 3000) / 2 = 2000.
		assertEquals(2000, model.valueAt(1000, 0, 0), 1e-6);
		// 500 from the first point, 1500 from the second: weights 9 to 1
		assertEquals((9 * 1000 + 3000) / 10.0, model.valueAt(500, 0, 0), 1e-6);
		// the mean from 0 to 100 of a value rising from 1000 to 2000
		assertEquals(1500, model.getDistance(0, 0, 100), 1e-6);
	}
}
