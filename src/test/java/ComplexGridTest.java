/*
 * Drives ComplexGrid through its call order: allocate sizes the grid, then values go in by
 * fillInput or column by column, transform2D fills the real and imaginary planes, and
 * inverseTransform2D writes the input planes back. Results are checked against hand-computed sums.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ComplexGrid's 2-D transform: a constant grid has all its energy at frequency (0, 0); the inverse transform gives
 * the input back; on grids that are not square powers of two (4x8, 8x2, 3x5) it gives what a plain 2-D DFT of the
 * zero-padded input gives, and back.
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
		// A constant 1 over 4x4 cells sums to 16 at frequency (0, 0), since the forward transform
		// is not scaled; every other bin, such as (2, 3), cancels to zero.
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
		// Clearing the input before the inverse makes the reads below prove the values came back
		// from the spectrum, not from what was left in the input planes.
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
		// Column 0 was never set, so it must come back as zero.
		assertEquals(0, column[2], 1e-9);
	}

	@Test
	public void otherShapesMatchAPlainDftOfThePaddedInputAndGoBack() throws Exception
	{
		for (int[] shape : new int[][] { { 4, 8 }, { 8, 2 }, { 3, 5 } })
		{
			int rows = shape[0], cols = shape[1];
			// The transform size is the smallest power of two not below each side: 3 rows give
			// highestOneBit(5) = 4, and 8 columns give highestOneBit(15) = 8, so a side that is
			// already a power of two is kept.
			int n = Integer.highestOneBit(2 * rows - 1), m = Integer.highestOneBit(2 * cols - 1);
			ComplexGrid grid = new ComplexGrid();
			grid.allocate(rows, cols);
			double[][] in = new double[rows][cols];
			for (int c = 0; c < cols; c++)
			{
				double[] column = new double[rows];
				float[] floats = new float[rows];
				for (int r = 0; r < rows; r++)
					column[r] = in[r][c] = floats[r] = (float) Math.sin(1 + 3 * r + 7 * c * c);
				if (c % 2 == 0)
					grid.setColumn(c, column);
				else
					grid.setColumnFromFloats(c, floats);
			}
			grid.transform2D();
			for (int u = 0; u < n; u++)
				for (int v = 0; v < m; v++)
				{
					double re = 0, im = 0;
					for (int r = 0; r < rows; r++)
						for (int c = 0; c < cols; c++)
						{
							// The padded cells are zero, so a plain n by m DFT only needs to sum
							// over the first rows by cols cells.
							double a = -2 * Math.PI * ((double) u * r / n + (double) v * c / m);
							re += in[r][c] * Math.cos(a);
							im += in[r][c] * Math.sin(a);
						}
					assertEquals(re, grid.getRealPart()[u][v], 1e-9);
					assertEquals(im, grid.getImagPart()[u][v], 1e-9);
				}
			grid.fillInput(0.0, 0.0);
			grid.inverseTransform2D();
			for (int r = 0; r < rows; r++)
				assertArrayEquals(in[r], grid.getInputReal()[r], 1e-9);
		}
	}
}
