/**
 * The part of the time axis a Dataset's records span, and how many records there are: from the time of the
 * earliest first sample to that of the latest last sample.
 */
public class Region
{
	/**
	 * The number of records; start and end are times in the unit the samples' start and step use.
	 */
	public int count;
	public float start;
	public float end;
}
