/**
 * A matrix of doubles, rows by columns (data[row][column]). The arithmetic gives new matrices and leaves its
 * operands as they are. A matrix built from profile or sample values (Transect) also carries the scale of its
 * columns: the value of column 0 (start) and the step from one column to the next.
 */
public class Matrix
{
	public final int rows;
	public final int cols;
	public final double[][] data;
	public double start;
	/**
	 * start 0 and step 1 make a column's value its index.
	 */
	public double step = 1;

	public Matrix(int rows, int cols)
	{
		this.rows = rows;
		this.cols = cols;
		// Elements start at 0.
		data = new double[rows][cols];
	}

	public static Matrix copy(Matrix m)
	{
		Matrix result = new Matrix(m.rows, m.cols);
		for (int i = 0; i < m.rows; i++)
			System.arraycopy(m.data[i], 0, result.data[i], 0, m.cols);
		result.start = m.start;
		result.step = m.step;
		return result;
	}

	public void set(int row, int col, double value)
	{
		data[row][col] = value;
	}

	/** The column scale: the value of column 0 and the step per column. */
	public void setScale(double start, double step)
	{
		this.start = start;
		this.step = step;
	}

	/** This matrix times the other one; its rows must be as many as this one's columns. */
	public Matrix multiply(Matrix other)
	{
		// A 2x3 times a 3x4 gives a 2x4.
		if (other.rows != cols)
			throw new IllegalArgumentException("Cannot multiply " + rows + "x" + cols + " by " + other.rows + "x" + other.cols);
		// The result gets the default scale, start 0 and step 1, as do transpose and addScaled;
		// only copy keeps a scale.
		Matrix result = new Matrix(rows, other.cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < other.cols; j++)
			{
				double sum = 0;
				for (int k = 0; k < cols; k++)
					sum += data[i][k] * other.data[k][j];
				result.data[i][j] = sum;
			}
		return result;
	}

	public Matrix transpose()
	{
		Matrix result = new Matrix(cols, rows);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				result.data[j][i] = data[i][j];
		return result;
	}

	/** The sum of the squares of all elements (for a vector, its length squared). */
	public double normSquared()
	{
		double sum = 0;
		for (double[] row : data)
			for (double value : row)
				sum += value * value;
		return sum;
	}

	/** This matrix plus factor times the other one, of the same shape. */
	public Matrix addScaled(Matrix other, double factor)
	{
		// The other matrix must be at least this shape.
		Matrix result = new Matrix(rows, cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				result.data[i][j] = data[i][j] + factor * other.data[i][j];
		return result;
	}

	/** This matrix minus factor times the other one, of the same shape. */
	public Matrix subtractScaled(Matrix other, double factor)
	{
		return addScaled(other, -factor);
	}
}
