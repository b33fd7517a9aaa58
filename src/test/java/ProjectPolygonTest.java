import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The project's polygon, rebuilt, is the convex hull of its shots and receivers: the outer corners only,
 * counter-clockwise from the one of least x.
 */
public class ProjectPolygonTest
{
	@Test
	public void hullKeepsTheOuterCornersOnly()
	{
		// a square, a point inside it, a point on its lower edge, and a corner twice
		double[][] points = { { 2, 2 }, { 0, 0 }, { 4, 4 }, { 1, 0 }, { 4, 0 }, { 0, 4 }, { 4, 4 } };
		// The points are copied into an ArrayList because Arrays.asList alone gives a fixed-size
		// list.
		ArrayList<double[]> hull = AppContext.convexHull(new ArrayList<double[]>(Arrays.asList(points)));
		// The inner (2, 2), the edge point (1, 0) and the repeated (4, 4) are dropped.
		double[][] expected = { { 0, 0 }, { 4, 0 }, { 4, 4 }, { 0, 4 } };
		assertEquals(expected.length, hull.size());
		for (int i = 0; i < expected.length; i++)
			assertArrayEquals(expected[i], hull.get(i), 0);
	}

	@Test
	public void pointsOnALineSpanNoArea()
	{
		double[][] points = { { 0, 0 }, { 1, 1 }, { 2, 2 } };
		// Collinear points leave only the two ends.
		assertEquals(2, AppContext.convexHull(new ArrayList<double[]>(Arrays.asList(points))).size());
	}
}
