/**
 * A matrix of floats, rows by columns (data[row][column]), for arithmetic in single precision (MatrixMath).
 * The arithmetic gives new matrices and leaves its operands as they are.
 */
public class FloatMatrix
{
	public final int rows;
	public final int cols;
	public final float[][] data;

	public FloatMatrix(int rows, int cols)
	{
		this.rows = rows;
		this.cols = cols;
		// Each row is its own array, cols long.
		data = new float[rows][cols];
	}

	public static FloatMatrix copy(FloatMatrix m)
	{
		FloatMatrix result = new FloatMatrix(m.rows, m.cols);
		for (int i = 0; i < m.rows; i++)
			System.arraycopy(m.data[i], 0, result.data[i], 0, m.cols);
		return result;
	}

	/** This matrix times the other one; its rows must be as many as this one's columns. */
	public FloatMatrix multiply(FloatMatrix other)
	{
		if (other.rows != cols)
			throw new IllegalArgumentException("Cannot multiply " + rows + "x" + cols + " by " + other.rows + "x" + other.cols);
		FloatMatrix result = new FloatMatrix(rows, other.cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < other.cols; j++)
			{
				float sum = 0;
				for (int k = 0; k < cols; k++)
					sum += data[i][k] * other.data[k][j];
				result.data[i][j] = sum;
			}
		return result;
	}

	public FloatMatrix transpose()
	{
		// The result is cols by rows.
		FloatMatrix result = new FloatMatrix(cols, rows);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				result.data[j][i] = data[i][j];
		return result;
	}

	/** The sum of the squares of all elements (for a vector, its length squared). */
	public float normSquared()
	{
		float sum = 0;
		for (float[] row : data)
			for (float value : row)
				sum += value * value;
		return sum;
	}

	/** This matrix plus factor times the other one, of the same shape. */
	public FloatMatrix addScaled(FloatMatrix other, float factor)
	{
		// Rows and columns follow this matrix, so other must have at least as many of each.
		FloatMatrix result = new FloatMatrix(rows, cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				result.data[i][j] = data[i][j] + factor * other.data[i][j];
		return result;
	}

	/** This matrix minus factor times the other one, of the same shape. */
	public FloatMatrix subtractScaled(FloatMatrix other, float factor)
	{
		// Negating the factor reuses addScaled; the result is a new matrix.
		return addScaled(other, -factor);
	}
}
