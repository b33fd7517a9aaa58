/**
 * Runs four fixed steps of a conjugate-gradient style iteration toward a vector r with m·r equal
 * to x, starting from zero. It comes in double and float versions, and the float one prints
 * per-step means of the estimate and the residual. The mean helpers average a vector's entries.
 * The solver and mean methods log exceptions and return null or -1 instead of throwing.
 */
public class MatrixMath {

	public static Matrix iterateRoot(Matrix m, Matrix x) {
		boolean flag = AppFlags.halted;
		try {
			int np = m.cols;
			int nl = x.rows;

			Matrix r0 = new Matrix(np, 1);
			Matrix r1 = new Matrix(np, 1);
			Matrix r2 = new Matrix(np, 1);
			Matrix r3 = new Matrix(np, 1);
			Matrix r4 = new Matrix(np, 1);
			Matrix r5 = new Matrix(np, 1);
			Matrix r6 = new Matrix(1, np);
			Matrix r7 = new Matrix(nl, 1);
			Matrix r8 = new Matrix(nl, 1);
			Matrix r9 = new Matrix(np, 1);
			double alpha = 0;

			// The starting estimate is zero, so the first residual and search direction are both
			// copies of x.
			for (int i = 0; i < np; ++i) {
				r0.data[i][0] = 0.0;
				if (flag)
					break;
			}

			r3 = Matrix.copy(x);
			r5 = Matrix.copy(r3);
			r4 = m.multiply(r5);

			for (int i = 0; i < 4; ++i) {
				r2 = r5.transpose().multiply(r4);
				// Step length is the residual's squared norm over direction·(m·direction). Doubles
				// do not throw on division, so a zero denominator, as when x is zero, gives
				// Infinity or NaN that spreads into the result.
				alpha = r3.normSquared() / r2.data[0][0];
				r1 = r0.addScaled(r5, alpha);
				mean(r1.transpose().data[0]);
				Matrix residual = r3.subtractScaled(r4, alpha);
				mean(residual.transpose().data[0]);
				// The new direction is the new residual plus the old direction scaled by the ratio
				// of new to old residual squared norms.
				r5 = residual.addScaled(r5, residual.normSquared() / r3.normSquared());
				r4 = m.multiply(r5);
				r0 = Matrix.copy(r1);
				r3 = Matrix.copy(residual);
				r5 = Matrix.copy(r5);
				r4 = Matrix.copy(r4);
				if (flag)
					break;
			}

			// Returns the estimate after four steps, or after one if AppFlags.halted was set on
			// entry.
			return r1;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;

	}

	public static FloatMatrix iterateRootVerbose(FloatMatrix m, FloatMatrix x) {
		boolean flag = AppFlags.halted;
		try {
			int np = m.cols;
			int nl = x.rows;

			FloatMatrix r0 = new FloatMatrix(np, 1);
			FloatMatrix r1;
			FloatMatrix r2 = new FloatMatrix(np, 1);
			FloatMatrix r3 = FloatMatrix.copy(x);
			FloatMatrix r4 = FloatMatrix.copy(r3);
			FloatMatrix r5 = m.multiply(r4);
			float alpha = 0;

			for (int i = 0; i < 4; ++i) {
				r1 = r4.transpose().multiply(r5);
				alpha = r3.normSquared() / r1.data[0][0];
				r0 = r2.addScaled(r4, alpha);
				float mean0 = mean(r0.transpose().data[0]);
				FloatMatrix residual = r3.subtractScaled(r5, alpha);
				double mean1 = mean(residual.transpose().data[0]);
				System.out.println(strings[2] + i + "");
				// The ratio divides the residual mean by the estimate mean; a zero estimate mean
				// gives Infinity or NaN rather than an exception.
				System.out.println(strings[0] + mean0 + strings[1] + mean1 + strings[3]
						+ mean1 / mean0);
				r4 = residual.addScaled(r4, residual.normSquared() / r3.normSquared());
				r5 = m.multiply(r4);
				r2 = FloatMatrix.copy(r0);
				r3 = FloatMatrix.copy(residual);
				r4 = FloatMatrix.copy(r4);
				r5 = FloatMatrix.copy(r5);
				if (flag)
					break;
			}

			return r0;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;

	}

	private static final String[] strings = decodeStrings(new String[] { "", "", "", "" });

	// the string table is stored XOR-encoded and decoded on class load
	private static String[] decodeStrings(String[] encoded) {
		String[] dc = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				int key;
				switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 29;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			dc[n] = new String(chars).intern();
		}
		return dc;
	}

	public static double mean(double[] values) {
		boolean flag = AppFlags.halted;
		try {
			int size = values.length;
			double value = 0.0;
			for (int i = 0; i < size; ++i) {
				value += values[i];
				if (flag)
					break;
			}
			// An empty array gives 0/0, which is NaN, not an exception; -1 comes back only after a
			// caught exception such as a null array.
			return value / size;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return -1;
	}

	public static float mean(float[] values) {
		boolean flag = AppFlags.halted;
		try {
			int size = values.length;
			float value = 0;
			for (int i = 0; i < size; ++i) {
				value += values[i];
				if (flag)
					break;
			}
			// Float twin of the double version; an empty array likewise gives NaN.
			return value / size;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return -1;
	}

}
