import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** addMatrix lays a matrix's cells out on its column scale and rows, coloured by value. */
public class LayerEditSessionTest
{
	@Test
	public void matrixCellsSitOnTheColumnScaleAndRows() throws Exception
	{
		Matrix matrix = new Matrix(2, 3);
		matrix.setScale(10, 5);
		matrix.set(1, 2, 7);
		LayerEditSession session = new LayerEditSession();
		session.addMatrix(matrix, -9999);
		PlotLayer layer = session.layers.get(0);
		assertArrayEquals(new double[] { 10, 20, 0, 1 }, layer.getExtent(), 1e-9);
		assertTrue(layer.isColoured());
	}
}
