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

	/** The transform of the last record's length, kept for the next record of the same padded length. */
	protected Fft1D fft;

	public void apply(Dataset data)
	{
		// The column is added only where the dataset lacks it, so a second run overwrites the
		// peaks.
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
		// Kept while length is above half its size and at most its size; e.g. a 512-point
		// transform serves lengths 257 to 512.
		if (fft == null || fft.getSize() < length || fft.getSize() / 2 >= length)
			fft = new Fft1D(length);
		int n = fft.getSize();
		// Starts at zero, so the positions past the record's samples stay 0 as padding.
		float[] values = new float[n];
		samples.read(values);
		double[] real = new double[n];
		for (int k = 0; k < n; k++)
			real[k] = values[k];
		fft.forward(real, new double[0]);
		double max = 0;
		// For real input the upper half mirrors the lower, so bins 0 to n/2 cover the spectrum.
		for (int k = 0; k <= n / 2; k++)
			max = Math.max(max, Math.hypot(fft.getReal()[k], fft.getImag()[k]));
		return max;
	}
}
