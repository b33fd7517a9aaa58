/**
 * The task that builds a project from marine 2D SEG-Y files. As ProjectConfig, but the receivers move with
 * the streamer, so its receivers' table has a row per channel, with the channel's mean offset from the source.
 */
public class MarineProjectConfig extends ProjectConfig
{
	@Override
	protected Rows newReceivers()
	{
		// Receivers are keyed by channel, and each row carries an offset instead of a place.
		return new Rows(new String[] { CHANNEL }, new String[] { OFFSET });
	}

	@Override
	protected void addReceiver(Rows receivers, Column v, ColumnMap schema, double xy, double z)
	{
		// xy and z go unused, since a channel's row holds its offset from the source.
		receivers.add(new double[] { v.getDouble(schema.indexOf(GROUP, CHANNEL)) }, new double[] { v.getDouble(schema.indexOf(GROUP, OFFSET)) });
	}
}
