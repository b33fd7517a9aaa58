import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each cell of a polar grid fits the values of the points near its range and azimuth against their range: a
 * straight line of time over offset gives back its velocity (scale) and intercept (offset), one per direction.
 */
public class PolarGridTest
{
	@Test
	public void eachDirectionFitsItsOwnLine() throws Exception
	{
		PolarGrid grid = new PolarGrid(new Graph(), 1000, 100, 18);
		for (double range = 0; range <= 1000; range += 25)
		{
			// Time is 1000 × range / v + intercept, so the fits must give 2000 and 40 here and
			// 3000 and 10 at azimuth 2.0.
			grid.accumulate(range, 0.3, 1000 * range / 2000 + 40, 1);
			grid.accumulate(range, 2.0, 1000 * range / 3000 + 10, 1);
		}
		LinearRegressionAccumulator first = grid.cells[1][5];
		LinearRegressionAccumulator second = grid.cells[11][5];
		first.solve();
		second.solve();

		// solve must succeed on both before scale and offset mean anything.
		assertTrue(first.solved && second.solved);
		assertEquals(2000, first.scale, 1e-6);
		assertEquals(40, first.offset, 1e-6);
		assertEquals(3000, second.scale, 1e-6);
		assertEquals(10, second.offset, 1e-6);
	}
}
