/**
 * The semblance scan (velocity analysis) of the gathers of a transect's points (HvaSemblanceTask, set up by
 * LwrsWidget): for each zero-offset time tau and trial velocity v, the coherence of the gather's traces
 * (the Pipeline's) along the hyperbola t(x) = sqrt(tau^2 + x^2 / v^2), over a window of the size around it.
 * Times are in ms, offsets in m, velocities in m/s. Only the traces whose offset lies in the x range take part.
 */
public class ProfileRequest
{
	protected final Pipeline gather;
	public boolean active = true;
	protected double xMin = 0;
	protected double xMax = Double.MAX_VALUE;
	protected double vMin = 1000;
	protected double vMax = 7000;
	protected int count = 50;
	protected double tauMin = 100;
	protected double tauMax = 2000;
	protected double step = 8;
	protected double size = 25;
	/** The semblance of each point configured, [tau][velocity]; a point not scanned yet has none. */
	protected float[][][] panels = new float[0][][];
	/** The last scan, of the traces scanned, on trial velocities first to last. */
	protected float[][] current = new float[0][];
	protected float[][] scanned;
	protected double first;
	protected double last;

	public ProfileRequest(Pipeline gather)
	{
		this.gather = gather;
	}

	public void setXRange(double min, double max)
	{
		xMin = min;
		xMax = max;
	}

	public void setVelocityRange(double min, double max)
	{
		vMin = min;
		vMax = max;
	}

	/** The number of trial velocities, vMin to vMax. */
	public void setCount(int count)
	{
		this.count = count;
	}

	public void setTauRange(double min, double max)
	{
		tauMin = min;
		tauMax = max;
	}

	/** The step (ms) between two times tau scanned. */
	public void setStep(double step)
	{
		this.step = step;
	}

	/** The length (ms) of the window the coherence is summed over. */
	public void setSize(double size)
	{
		this.size = size;
	}

	/** The number of times tau scanned, tauMin to tauMax. */
	public int getSampleCount()
	{
		// Inclusive of both ends. For example, tau 100 to 2000 in steps of 8 gives floor(1900 / 8)
		// + 1 = 238 times.
		return (int) Math.floor((tauMax - tauMin) / step) + 1;
	}

	/** Readies a scan of the points: the index gets the axis of the trial velocities. */
	public void configure(int pointCount, IndexFile index) throws Exception
	{
		panels = new float[pointCount][][];
		index.write(count, vMin, vMax);
	}

	/** Scans the gather now in the pipeline as the point's, on the index's velocity axis. */
	public void setIndex(int point, IndexFile index)
	{
		// scan() also replaces current, so getPanel() returns this panel until the pipeline holds
		// another trace array.
		panels[point] = scan(index.getCount(), index.getStart(), index.getEnd());
	}

	/**
	 * The semblance window in samples of the gather now in the pipeline: samples long, with the times tau step
	 * samples apart (sets the size and step in ms).
	 */
	public void setWindowSize(int samples, int step)
	{
		// gather.step is the sample interval in ms. For example, 25 samples at 4 ms give a size of
		// 100 ms.
		size = samples * gather.step;
		this.step = step * gather.step;
	}

	/**
	 * The gather's moveout-corrected trace at the offset (m; the trace of the nearest offset in the x range):
	 * for each time tau of the row, its value on the hyperbola of the velocity of peak semblance at that tau.
	 * The gather is scanned on the velocity range if it has not been yet.
	 */
	public void loadRow(double offset, float[] row)
	{
		float[][] panel = getPanel();
		int trace = -1;
		for (int j = 0; j < gather.traces.length; j++)
		{
			double x = gather.offsets[j];
			// Only offsets in the x range count. The comparison is strict, so a tie keeps the
			// earlier trace. If no offset is in range, trace stays -1 and the row is all zeros.
			if (x >= xMin && x <= xMax && (trace < 0 || Math.abs(x - offset) < Math.abs(gather.offsets[trace] - offset)))
				trace = j;
		}
		for (int k = 0; k < row.length; k++)
		{
			row[k] = 0;
			// Rows beyond the panel's number of taus stay 0.
			if (trace < 0 || k >= panel.length)
				continue;
			double tau = tauMin + k * step;
			// Offset in m over velocity in m/s gives seconds, and the factor 1000 turns that into
			// ms like tau. For example, x 1000 and v 2000 give 500 ms, so tau 100 gives t ≈ 509.9
			// ms.
			double t = Math.sqrt(tau * tau + Math.pow(1000 * gather.offsets[trace] / velocityOf(peakOf(panel[k])), 2));
			row[k] = (float) sampleAt(gather.traces[trace], (t - gather.start) / gather.step);
		}
	}

	/** The velocity (m/s) of the peak of the semblance of the gather last scanned. */
	public double getPivotX()
	{
		float[][] panel = getPanel();
		return panel.length == 0 ? 0 : velocityOf(peakOf(panel[peakTau(panel)]));
	}

	/** The time tau (ms) of the peak of the semblance of the gather last scanned. */
	public double getPivotY()
	{
		float[][] panel = getPanel();
		return panel.length == 0 ? 0 : tauMin + peakTau(panel) * step;
	}

	/** The semblance of the gather now in the pipeline: the one last scanned, or a scan on the velocity range. */
	protected float[][] getPanel()
	{
		// This compares array identity: a new trace array forces a rescan, but changes made inside
		// the same array do not.
		if (scanned != gather.traces)
			scan(count, vMin, vMax);
		return current;
	}

	/** The row (tau) that holds the panel's greatest semblance. */
	protected static int peakTau(float[][] panel)
	{
		int best = 0;
		for (int k = 1; k < panel.length; k++)
		{
			// Rows are ranked by their own peak, and a tie keeps the earlier row.
			if (panel[k][peakOf(panel[k])] > panel[best][peakOf(panel[best])])
				best = k;
		}
		return best;
	}

	/** The place of the greatest value of the row. */
	protected static int peakOf(float[] row)
	{
		int best = 0;
		for (int n = 1; n < row.length; n++)
		{
			if (row[n] > row[best])
				best = n;
		}
		return best;
	}

	/** The trial velocity of channel n of the last scan. */
	protected double velocityOf(int n)
	{
		int velocities = current.length == 0 ? 0 : current[0].length;
		// Uses the axis of the last scan, not vMin/vMax. For example, 1000 to 7000 over 50
		// channels is 6000 / 49 ≈ 122.4 m/s apart.
		return velocities < 2 ? first : first + n * (last - first) / (velocities - 1);
	}

	/** The semblance of the gather, [tau][velocity], for velocities velocities from first to last. */
	protected float[][] scan(int velocities, double first, double last)
	{
		float[][] panel = new float[getSampleCount()][velocities];
		for (int k = 0; k < panel.length; k++)
		{
			for (int n = 0; n < velocities; n++)
			{
				double v = velocities < 2 ? first : first + n * (last - first) / (velocities - 1);
				panel[k][n] = (float) semblance(tauMin + k * step, v);
			}
		}
		current = panel;
		scanned = gather.traces;
		this.first = first;
		this.last = last;
		return panel;
	}

	/** The semblance (0 to 1) of the traces in the x range along the hyperbola of tau (ms) and velocity v (m/s). */
	protected double semblance(double tau, double v)
	{
		// The half-window in samples. For example, 25 ms at 4 ms per sample rounds 3.125 to 3, so
		// the window spans 7 samples.
		int half = (int) Math.round(size / 2 / gather.step);
		double sumOfSquares = 0;
		double energy = 0;
		// N of the semblance sum(stack²) / (N · energy): the traces in range, whether or not their
		// samples fall inside the trace.
		int traces = 0;
		for (int j = 0; j < gather.traces.length; j++)
		{
			if (gather.offsets[j] >= xMin && gather.offsets[j] <= xMax)
				traces++;
		}
		for (int m = -half; m <= half; m++)
		{
			double stack = 0;
			for (int j = 0; j < gather.traces.length; j++)
			{
				double x = gather.offsets[j];
				if (x < xMin || x > xMax)
					continue;
				double t = Math.sqrt(tau * tau + Math.pow(1000 * x / v, 2)) + m * gather.step;
				double a = sampleAt(gather.traces[j], (t - gather.start) / gather.step);
				stack += a;
				energy += a * a;
			}
			sumOfSquares += stack * stack;
		}
		// Zero energy, from no traces in range or only zero samples, gives 0 rather than dividing
		// by zero.
		return energy > 0 ? sumOfSquares / (traces * energy) : 0;
	}

	/** The trace's value at the fractional sample position, linear between samples; 0 outside the trace. */
	protected static double sampleAt(float[] trace, double position)
	{
		// floor, not truncation, so positions just before the trace start land below 0 and read 0.
		int s = (int) Math.floor(position);
		if (s < 0 || s >= trace.length)
			return 0;
		// The last sample has no neighbour to blend with, so it is returned whole.
		if (s + 1 == trace.length)
			return trace[s];
		double f = position - s;
		return trace[s] * (1 - f) + trace[s + 1] * f;
	}
}
