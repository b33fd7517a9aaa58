/**
 * A sliding spectrum analysis of one trace: at every sample, the amplitude at binCount + 1 frequencies from 0 to
 * the Nyquist frequency, each measured by a resonator that forgets older samples at the decay rate. The sample
 * step is in milliseconds, the frequencies are in Hz.
 */
public class SpectrumAnalyzer
{
	protected float[] samples = new float[0];
	protected float step = 1;
	protected float[] levels = new float[0];
	protected float[][] spectra;
	protected double frequencyStep;
	protected float maxValue;

	/**
	 * Sets the trace to analyse; update takes it in.
	 * @param step the time between two samples, ms
	 * @param start the time of the first sample (the analysis does not depend on it)
	 */
	public void setSamples(float[] samples, float step, float start)
	{
		// Written as !(step > 0) so that NaN is rejected too.
		if (!(step > 0))
			throw new IllegalArgumentException("sample step " + step);
		// Cloned so that later changes to the caller's array leave the trace unchanged.
		this.samples = samples.clone();
		this.step = step;
		// A new trace drops the old spectra until update and analyze run again.
		spectra = null;
	}

	/** Takes in the samples set last: the levels are the samples less their mean; a result from before is dropped. */
	public void update()
	{
		double mean = 0;
		for (float v : samples)
			mean += v;
		// The max with 1 keeps an empty trace from dividing by zero.
		mean /= Math.max(1, samples.length);
		levels = new float[samples.length];
		for (int i = 0; i < samples.length; i++)
			levels[i] = (float) (samples[i] - mean);
		spectra = null;
		maxValue = 0;
	}

	/**
	 * Computes a spectrum of the levels at every sample.
	 * @param binCount the frequency bins between 0 and the Nyquist frequency (rounded, at least 1)
	 * @param decayRate how fast a resonator forgets, per second: a sample's weight falls by e in 1 / decayRate s
	 * @param smoothing average each spectrum over neighbouring bins (1/4, 1/2, 1/4)
	 */
	public void analyze(float binCount, float decayRate, boolean smoothing)
	{
		if (!(decayRate > 0))
			throw new IllegalArgumentException("decay rate " + decayRate);
		int bins = Math.max(1, Math.round(binCount));
		double dt = step / 1000.0;
		// The Nyquist frequency is 0.5 / dt Hz; e.g. a step of 2 ms and 50 bins give 250 Hz / 50 =
		// 5 Hz a bin.
		frequencyStep = 0.5 / dt / bins;
		// Decay per sample; e.g. a rate of 10 per second at 2 ms gives exp(-0.02), about 0.980.
		double decay = Math.exp(-decayRate * dt);
		// each resonator turns by its frequency every sample: y = decay * e^(i w) * y + x has the magnitude of
		// the sum of decay^(n-m) x[m] e^(-i w m) over the samples m up to n
		double[] turnRe = new double[bins + 1], turnIm = new double[bins + 1], scale = new double[bins + 1];
		for (int k = 0; k <= bins; k++)
		{
			// Bin k is k / bins of the Nyquist frequency: w runs from 0 to pi radians a sample.
			double w = Math.PI * k / bins;
			turnRe[k] = decay * Math.cos(w);
			turnIm[k] = decay * Math.sin(w);
			// (1 - decay) makes the weights sum to 1; inner bins are doubled because a real signal
			// splits between positive and negative frequencies, unlike 0 and the Nyquist
			// frequency.
			scale[k] = (k == 0 || k == bins ? 1 : 2) * (1 - decay);
		}
		double[] re = new double[bins + 1], im = new double[bins + 1];
		float[][] result = new float[levels.length][bins + 1];
		float max = 0;
		for (int n = 0; n < levels.length; n++)
		{
			float[] amplitude = result[n];
			for (int k = 0; k <= bins; k++)
			{
				// r is held apart so that the im update still uses the old re.
				double r = turnRe[k] * re[k] - turnIm[k] * im[k] + levels[n];
				im[k] = turnRe[k] * im[k] + turnIm[k] * re[k];
				re[k] = r;
				amplitude[k] = (float) (scale[k] * Math.hypot(re[k], im[k]));
			}
			if (smoothing && bins > 1)
			{
				// Reads from a copy, so each bin averages unsmoothed neighbours; the end bins
				// count their own value in place of the missing neighbour.
				float[] raw = amplitude.clone();
				for (int k = 0; k <= bins; k++)
					amplitude[k] = 0.25f * raw[Math.max(0, k - 1)] + 0.5f * raw[k] + 0.25f * raw[Math.min(bins, k + 1)];
			}
			for (float a : amplitude)
				max = Math.max(max, a);
		}
		spectra = result;
		maxValue = max;
	}

	public boolean hasResult()
	{
		// False for an empty trace too.
		return spectra != null && spectra.length > 0;
	}

	/** The spectra analyze computed: one a sample, binCount + 1 amplitudes each, from 0 Hz up by the frequency step. */
	public float[][] getSpectra()
	{
		return spectra;
	}

	/** The time between two samples (and two spectra), ms. */
	public float getTimeStep()
	{
		return step;
	}

	/** The frequency between two bins, Hz. */
	public double getFrequencyStep()
	{
		return frequencyStep;
	}

	/** The samples less their mean, one a spectrum. */
	public float[] getFrameLevels()
	{
		return levels;
	}

	/** The largest amplitude of the spectra. */
	public float getMaxValue()
	{
		return maxValue;
	}
}
