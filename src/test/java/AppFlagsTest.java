import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Points are binned into the cell of the bin grid (turned by its angle) that holds them, each cell keeping the
 * weighted mean of its points; compute reads a cell without points from its neighbours within reach.
 */
public class AppFlagsTest
{
	@Test
	public void pointsAreBinnedIntoTheCellThatHoldsThem() throws Exception
	{
		Canvas bins = new Canvas(null);
		bins.setSizes(10, 20);
		bins.setAngle(Math.PI / 2);
		// Cell sizes 10 and 20, turned a quarter: (-41, 19) gives 19 / 10, about 2, on the first
		// axis and 41 / 20, about 2, on the second.
		AppFlags grid = new AppFlags(bins, -2, 2, 0, 3);

		// turned a quarter: the first axis is y, the second is -x
		grid.locate(-41, 19);
		// Indices count from the lower bounds: 2 - (-2) = 4 and 2 - 0 = 2.
		assertEquals(2 - (-2), grid.binX);
		assertEquals(2 - 0, grid.binY);

		grid.addPoint(-41, 19, 6, 1.0F);
		grid.addPoint(-39, 21, 9, 2.0F);
		// Weighted mean of the two points: (6 * 1 + 9 * 2) / (1 + 2) = 8.
		assertEquals(8.0F, grid.getValues()[4][2], 1e-6F);
		// Cell (2, 2) maps back to y = 2 * 10 = 20 and x = -(2 * 20) = -40.
		assertEquals(-40.0, grid.xAt(2, 2), 1e-9);
		assertEquals(20.0, grid.yAt(2, 2), 1e-9);

		// a point off the grid is left out
		grid.addPoint(1000, 1000, 50, 1.0F);
		grid.setOrder(1);
		// (-40, 10) falls in a cell with no points, one cell from the filled one, so order 1
		// reaches its value.
		assertEquals(8.0F, grid.compute(-40, 10), 1e-6F);
		assertEquals(AppFlags.NO_VALUE, grid.compute(0, -20), 0.0F);
	}
}
