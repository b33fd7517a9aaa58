/**
 * The time range a PanelSet shows: that of the records of the dataset it is given (setDataset), from the
 * earliest first sample to the latest last sample; empty (0 to 0) without a dataset.
 */
public class RangeModel
{
	protected Dataset data;
	protected float start;
	protected float end;

	public void setDataset(Dataset data)
	{
		this.data = data;
		// A dataset without a region also gives 0 to 0.
		Region region = data == null ? null : data.getRegion();
		start = region == null ? 0 : region.start;
		end = region == null ? 0 : region.end;
	}
}
