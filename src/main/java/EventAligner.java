/**
 * Flattens traces on their picks (ExpressionSettingsPanel). A record's pick is a time, in the unit of its samples'
 * step, in the column PICK of ProjectConfig.GROUP; a missing value means the record has none, and it stays as it is.
 * The pick is first moved onto the event it is aligned to (FontStyle): the peak or the trough of the lobe of the
 * trace it lies on, or the pick itself (NoEvent). Then the record's samples are shifted so that the event lands on
 * the given time, and the pick is set to that time.
 */
public class EventAligner
{
	/** The column (of ProjectConfig.GROUP) that holds a record's pick. */
	public static final String PICK = "pick";

	public static void align(Dataset data, FontStyle event, float time)
	{
		int column = data.getSchema().indexOf(ProjectConfig.GROUP, PICK);
		// Without a pick column no record can be aligned, so the data is left untouched.
		if (column < 0)
			return;
		for (int r = 0; r < data.size(); r++)
		{
			Record record = data.getRecord(r);
			Column values = record.values();
			if (!record.hasSamples() || values.isMissing(column))
				continue;
			float at = eventTime(record.getSamples(), values.getFloat(column), event);
			// Shifting by time - at moves the event onto time; for example, an event at 120 and a
			// time of 100 give a shift of -20.
			record.getBaseline().shift(time - at);
			// The pick is set to the target time, since that is where the event now lies.
			values.set(column, time);
		}
	}

	/**
	 * The time of the event the pick is aligned to: from the sample at the pick, the trace is followed uphill (Peak)
	 * or downhill (Trough) to the end of the lobe. A pick off the trace, and NoEvent, keep the pick's time.
	 */
	static float eventTime(SampleBuffer samples, float pick, FontStyle event)
	{
		float step = samples.getStep();
		if (event == FontStyle.NoEvent || step <= 0)
			return pick;
		float[] s = new float[samples.getLength()];
		samples.read(s);
		// This is the nearest sample index; for example, start 0, step 4 and pick 10 give 2.5,
		// which rounds to 3.
		int i = Math.round((pick - samples.getStart()) / step);
		if (i < 0 || i >= s.length)
			return pick;
		// With sign -1 a trough is found by the same uphill walk.
		float sign = event == FontStyle.Peak ? 1 : -1;
		// The walk goes forward if the next sample rises, else backward, and stops at the lobe's
		// extreme.
		if (i + 1 < s.length && sign * s[i + 1] > sign * s[i])
		{
			while (i + 1 < s.length && sign * s[i + 1] > sign * s[i])
				i++;
		}
		else
		{
			while (i > 0 && sign * s[i - 1] > sign * s[i])
				i--;
		}
		return samples.getStart() + i * step;
	}
}
