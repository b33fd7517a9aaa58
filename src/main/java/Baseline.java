/**
 * The time datum of a record: where its samples lie on the time axis. A static correction shifts it, which moves
 * every sample of the record by the same time.
 */
public class Baseline
{
	private final SampleBuffer samples;

	public Baseline(SampleBuffer samples)
	{
		this.samples = samples;
	}

	/** Where the samples started before any correction moved them (see restore); NaN until restore first runs. */
	protected float origin = Float.NaN;

	/** The first time, marks where the samples start as their uncorrected place; later, moves them back there. */
	public void restore()
	{
		// Until restore first runs, origin is NaN; a shift made before then moves the start that
		// restore will take as uncorrected.
		if (Float.isNaN(origin))
			origin = samples.getStart();
		else
			samples.setStart(origin);
	}

	/** Moves every sample later by the time (earlier when it is negative), in the unit of the samples' step. */
	public void shift(float time)
	{
		samples.setStart(samples.getStart() + time);
	}
}
