/**
 * A record of a GeometryGroup: labelled by the key of its other end (the channel of a shot's record, the ffid of a
 * receiver's), its value the record's offset.
 */
public class GeometryItem
{
	public int label;
	public double value;

	public GeometryItem(int label, double value)
	{
		this.label = label;
		this.value = value;
	}
}
