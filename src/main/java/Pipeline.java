/**
 * The gather the semblance solver (HvaSemblanceTask hands it to its ProfileRequest) works on: run takes the
 * samples of a processed dataset's enabled records into one trace each, with the time of the first sample and
 * the step between two, and can scale each trace to a peak of 1 so that strong traces do not outweigh the rest.
 */
public class Pipeline
{
	/** The traces of the last dataset run, each padded with 0 to the longest one. */
	public float[][] traces = new float[0][];
	/** The offset (source-receiver distance, ProjectConfig.OFFSET of ProjectConfig.GROUP) of each trace; 0 where a record has none. */
	public double[] offsets = new double[0];
	public float start;
	public float step = 1;

	/**
	 * Takes the dataset's enabled records as the traces.
	 * @param normalize scale each trace so that its largest absolute sample is 1 (a trace of zeros stays so)
	 */
	public void run(Dataset data, boolean normalize)
	{
		// The first pass sizes the arrays; a new float array is all zeros, so shorter traces end
		// padded with 0.
		int count = 0;
		int length = 0;
		for (int i = 0; i < data.size(); i++)
		{
			if (data.getRecord(i).isEnabled())
			{
				count++;
				length = Math.max(length, data.getRecord(i).getSamples().getLength());
			}
		}
		traces = new float[count][length];
		offsets = new double[count];
		int offset = data.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.OFFSET);
		for (int i = 0, t = 0; i < data.size(); i++)
		{
			if (!data.getRecord(i).isEnabled())
				continue;
			SampleBuffer samples = data.getRecord(i).getSamples();
			// Start and step come from the first enabled record only.
			if (t == 0)
			{
				start = samples.getStart();
				step = samples.getStep();
			}
			samples.read(traces[t]);
			// An index below 0 means the schema lacks the offset; the absolute value makes
			// negative offsets count as positive.
			offsets[t] = offset < 0 ? 0 : Math.abs(data.getRecord(i).values().getDouble(offset));
			float max = samples.getMax();
			// A max of 0 leaves the trace as it is instead of dividing by zero; padded zeros stay
			// 0.
			if (normalize && max > 0)
			{
				for (int s = 0; s < length; s++)
					traces[t][s] /= max;
			}
			t++;
		}
	}
}
