/**
 * Prepares the records for spectral work (SpectrumAligner, which scales each record by the inverse square of it):
 * gives each record the peak of its amplitude spectrum, the largest magnitude of the discrete Fourier transform of its
 * samples (padded with zeros to a power of two), in the column TABLE / COLUMN, which is added where the dataset lacks
 * it. A record without samples gets 0.
 */
public class SpectralPreprocessor
{
	public static final String TABLE = "spectrum";
	public static final String COLUMN = "peak";

	protected double[] real = new double[0];
	protected double[] imaginary = new double[0];

	public void apply(Dataset data)
	{
		int column = data.getSchema().addColumn(TABLE, COLUMN, ColumnType.Float);
		for (int i = 0; i < data.size(); i++)
		{
			Record record = data.getRecord(i);
			record.values().set(column, peak(record.getSamples()));
		}
	}

	/** The largest magnitude of the spectrum of the samples. */
	protected double peak(SampleBuffer samples)
	{
		int length = samples.getLength();
		if (length == 0)
			return 0;
		int n = Integer.highestOneBit(length);
		if (n < length)
			n *= 2;
		if (real.length != n)
		{
			real = new double[n];
			imaginary = new double[n];
		}
		float[] values = new float[n];
		samples.read(values);
		for (int k = 0; k < n; k++)
		{
			real[k] = values[k];
			imaginary[k] = 0;
		}
		transform(n);
		double max = 0;
		for (int k = 0; k <= n / 2; k++)
			max = Math.max(max, Math.hypot(real[k], imaginary[k]));
		return max;
	}

	/** The discrete Fourier transform of real + i imaginary, in place (radix 2; n a power of two). */
	protected void transform(int n)
	{
		for (int i = 1, j = 0; i < n; i++)
		{
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j)
			{
				double t = real[i];
				real[i] = real[j];
				real[j] = t;
				t = imaginary[i];
				imaginary[i] = imaginary[j];
				imaginary[j] = t;
			}
		}
		for (int size = 2; size <= n; size <<= 1)
		{
			double angle = -2 * Math.PI / size;
			for (int first = 0; first < n; first += size)
			{
				for (int k = 0; k < size / 2; k++)
				{
					double cos = Math.cos(angle * k);
					double sin = Math.sin(angle * k);
					int a = first + k;
					int b = a + size / 2;
					double re = real[b] * cos - imaginary[b] * sin;
					double im = real[b] * sin + imaginary[b] * cos;
					real[b] = real[a] - re;
					imaginary[b] = imaginary[a] - im;
					real[a] += re;
					imaginary[a] += im;
				}
			}
		}
	}
}
