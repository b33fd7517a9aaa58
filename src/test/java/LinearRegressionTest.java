import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A point is projected onto the fitted line y = slope * x + intercept: the foot of its perpendicular, and its
 * distance along the line from the intercept.
 */
public class LinearRegressionTest
{
	@Test
	public void projectionGivesTheFootOnTheLine()
	{
		LinearRegression line = new LinearRegression();
		line.addSample(0, 1);
		line.addSample(1, 3);
		line.fit();
		line.projectOntoLine(5, 1);
		assertEquals(1, line.projectedX, 1e-9);
		assertEquals(3, line.projectedY, 1e-9);
		assertEquals(Math.sqrt(5), line.distance, 1e-9);
	}
}
