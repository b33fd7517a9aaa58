import java.awt.Graphics2D;

/**
 * A dataset drawn as an image (a layer of a ChartView): a column per record, in the order of the records
 * (x from 0), its samples down the column (y: their time), each cell in the colour the map gives its value.
 * Records without samples leave their column empty.
 */
public class SeriesData implements TableAccess
{
	protected Dataset dataset;
	public boolean visible = true;

	public void setDataset(Dataset dataset)
	{
		this.dataset = dataset;
	}

	@Override
	public boolean hasValue(int mode)
	{
		return visible && dataset != null;
	}

	@Override
	public int indexOf(int mode)
	{
		// Returns 0 whatever the mode.
		return 0;
	}

	@Override
	public void copyRange(RangeAccumulator x, RangeAccumulator y, int mode)
	{
		if (dataset == null || !hasSamples())
			return;
		Region region = dataset.getRegion();
		// Reaches half a column past the centres 0 to size-1, so each record gets a full column.
		// Example: 3 records span -0.5 to 2.5.
		x.include(-0.5);
		x.include(dataset.size() - 0.5);
		y.include(region.start);
		y.include(region.end);
	}

	protected boolean hasSamples()
	{
		for (int i = 0; i < dataset.size(); i++)
			if (dataset.getRecord(i).hasSamples())
				return true;
		return false;
	}

	/** The range of the sample values. */
	@Override
	public void setRow(RangeAccumulator range, int mode)
	{
		if (dataset == null)
			return;
		float[] values = new float[0];
		for (int i = 0; i < dataset.size(); i++)
		{
			SampleBuffer samples = dataset.getRecord(i).getSamples();
			// A new array is made only when a record's length differs, so records of equal length
			// share one array.
			if (values.length != samples.getLength())
				values = new float[samples.getLength()];
			samples.read(values);
			for (float v : values)
				range.include(v);
		}
	}

	@Override
	public void setCell(PaintContext context, int mode)
	{
		// Draws only in pass 0, and nothing without a dataset.
		if (context.pass != 0 || dataset == null)
			return;
		Graphics2D g = context.graphics;
		HoverTarget t = context.transform;
		float[] values = new float[0];
		for (int i = 0; i < dataset.size(); i++)
		{
			SampleBuffer samples = dataset.getRecord(i).getSamples();
			if (values.length != samples.getLength())
				values = new float[samples.getLength()];
			samples.read(values);
			// floor and ceil widen each column to whole pixels, so neighbouring columns meet
			// without gaps.
			int x0 = (int) Math.floor(t.toPixelX(i - 0.5)), x1 = (int) Math.ceil(t.toPixelX(i + 0.5));
			for (int k = 0; k < values.length; k++)
			{
				// Values the colour map does not map are not drawn, leaving whatever lies beneath.
				if (!context.colorMap.isMapped(values[k]))
					continue;
				double time = samples.getStart() + k * samples.getStep();
				// A cell spans half a step either side of its sample's time. Example: start 0 and
				// step 4 put sample 2 from 6 to 10.
				int ya = (int) Math.floor(t.toPixelY(time - 0.5 * samples.getStep()));
				int yb = (int) Math.ceil(t.toPixelY(time + 0.5 * samples.getStep()));
				g.setColor(context.colorMap.getColor(values[k]));
				// min and abs keep the rectangle valid when the transform flips an axis; every
				// cell is at least one pixel wide and tall.
				g.fillRect(Math.min(x0, x1), Math.min(ya, yb), Math.max(1, Math.abs(x1 - x0)), Math.max(1, Math.abs(yb - ya)));
			}
		}
	}
}
