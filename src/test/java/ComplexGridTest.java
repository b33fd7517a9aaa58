import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ComplexGrid's 2-D transform: a constant grid has all its energy at frequency (0, 0); the inverse transform gives
 * the input back.
 */
public class ComplexGridTest
{
	@Test
	public void constantGridTransformsToOneValueAndBack() throws Exception
	{
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(4, 4);
		grid.fillInput(1.0, 0.0);
		grid.transform2D();
		grid.computeMagnitudePhase();
		assertEquals(16.0, grid.getMaxMagnitude(), 1e-9);
		assertEquals(16.0, grid.getMagnitude()[0][0], 1e-9);
		assertEquals(0.0, grid.getMagnitude()[2][3], 1e-9);
	}

	@Test
	public void inverseGivesTheColumnsBack() throws Exception
	{
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(4, 4);
		grid.setColumn(1, new double[] { 1, -2, 3, 0.5 });
		grid.setColumnFromFloats(3, new float[] { 4, 0, 0, -1 });
		grid.transform2D();
		grid.fillInput(0.0, 0.0);
		grid.inverseTransform2D();
		double[] column = new double[4];
		grid.getColumn(1, column);
		assertEquals(-2, column[1], 1e-9);
		assertEquals(0.5, column[3], 1e-9);
		float[] floats = new float[4];
		grid.getColumnToFloats(3, floats);
		assertEquals(4, floats[0], 1e-6);
		assertEquals(-1, floats[3], 1e-6);
		grid.getColumn(0, column);
		assertEquals(0, column[2], 1e-9);
	}
}
