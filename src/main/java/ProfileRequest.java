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
		panels[point] = scan(index.getCount(), index.getStart(), index.getEnd());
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
		return panel;
	}

	/** The semblance (0 to 1) of the traces in the x range along the hyperbola of tau (ms) and velocity v (m/s). */
	protected double semblance(double tau, double v)
	{
		int half = (int) Math.round(size / 2 / gather.step);
		double sumOfSquares = 0;
		double energy = 0;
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
		return energy > 0 ? sumOfSquares / (traces * energy) : 0;
	}

	/** The trace's value at the fractional sample position, linear between samples; 0 outside the trace. */
	protected static double sampleAt(float[] trace, double position)
	{
		int s = (int) Math.floor(position);
		if (s < 0 || s >= trace.length)
			return 0;
		if (s + 1 == trace.length)
			return trace[s];
		double f = position - s;
		return trace[s] * (1 - f) + trace[s + 1] * f;
	}
}
