/*
 * The right-hand side is built as M times a known solution, so the exact answer is known in
 * advance. The same system is then solved in double and in float matrices, each compared with a
 * tolerance that suits its precision.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * MatrixMath.iterateRoot runs four conjugate-gradient steps for m x = b: a symmetric positive definite 4 x 4
 * system is solved exactly.
 */
public class MatrixMathTest
{
	private static final double[][] M = { { 4, 1, 0, 0 }, { 1, 3, 1, 0 }, { 0, 1, 5, 2 }, { 0, 0, 2, 6 } };
	private static final double[] SOLUTION = { 1, -2, 0.5, 3 };

	@Test
	public void fourStepsSolveAFourByFourSystem()
	{
		Matrix m = new Matrix(4, 4);
		Matrix b = new Matrix(4, 1);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
			{
				m.set(i, j, M[i][j]);
				// Row i of M dotted with SOLUTION; for row 0 that is 4 * 1 + 1 * (-2) = 2.
				b.data[i][0] += M[i][j] * SOLUTION[j];
			}
		Matrix x = MatrixMath.iterateRoot(m, b);
		for (int i = 0; i < 4; i++)
			assertEquals(SOLUTION[i], x.data[i][0], 1e-9);

		FloatMatrix mf = new FloatMatrix(4, 4);
		FloatMatrix bf = new FloatMatrix(4, 1);
		for (int i = 0; i < 4; i++)
		{
			bf.data[i][0] = (float) b.data[i][0];
			for (int j = 0; j < 4; j++)
				mf.data[i][j] = (float) M[i][j];
		}
		FloatMatrix xf = MatrixMath.iterateRootVerbose(mf, bf);
		// Float arithmetic keeps about seven digits, hence the looser 1e-3 tolerance.
		for (int i = 0; i < 4; i++)
			assertEquals(SOLUTION[i], xf.data[i][0], 1e-3);
	}
}
