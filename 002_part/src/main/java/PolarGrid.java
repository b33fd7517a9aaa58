//A grid of polar coordinate cells
public class PolarGrid
{
	public double rangeCenter;
	public double angleCenter;
	public int angleBins;
	public double angleStep;
	public int rangeBins;
	public double maxRange;
	public double rangeStep;
	public LinearRegressionAccumulator[][] cells;

	public PolarGrid(Graph owner, double range, double rangeStep, int angleBins)
	{
		this.owner = owner;

		try
		{
			// Calculate bins from the other parameters
			this.angleBins = Math.max(angleBins, 10);
			angleStep = Math.PI / this.angleBins;
			this.rangeStep = Math.max(rangeStep, 10.0);
			maxRange = Math.max(range, 10 * this.rangeStep);
			rangeBins = (int)(maxRange / this.rangeStep);
			// The number of range bins is limited to 50
			if (rangeBins > 50)
			{
				rangeBins = 50;
				this.rangeStep = maxRange / rangeBins;
			}

			// Allocate the grid
			cells = new LinearRegressionAccumulator[this.angleBins][rangeBins];
			for (int i = 0; i < this.angleBins; i++)
				for (int j = 0; j < rangeBins; j++)
				{
					cells[i][j] = new LinearRegressionAccumulator(owner);
					cells[i][j].upperBound = i * angleStep + 0.5 * angleStep;
					cells[i][j].lowerBound = j * this.rangeStep + 0.5 * this.rangeStep;
				}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// Accumulates a point into the cells
	public void accumulate(double range, double angle, double value, double weight)
	{
		// Calculate range and angle that surround this point
		try
		{
			range = Math.max(range, 0.001);
			int li = (int)(range / rangeStep);
			int li1 = Math.max(0, li - 2);
			int li2 = Math.min(rangeBins - 1, li + 2);
			while (angle < 0)
				angle += Math.PI;
			while (angle > Math.PI)
				angle -= Math.PI;
			int kg = (int)(angle / angleStep);
			int kg1 = kg - 1;
			int kg2 = kg + 1;
			// Visit the neighbouring angle bins, wrapping around
			for (int g = kg1; g <= kg2; g++)
			{
				int g2 = g;
				// Get grid indices
				if (g2 < 0)
					g2 += angleBins;
				if (g2 >= angleBins)
					g2 -= angleBins;
				for (int ri = li1; ri <= li2; ri++)
				{
					LinearRegressionAccumulator l = cells[g2][ri];
					// We multiply by distance-dependent weights
					double weightBinFactor = rangeStep / (rangeStep + Math.abs(range - l.lowerBound));
					weightBinFactor *= weightBinFactor;
					double c = Math.cos(angle - l.upperBound);
					double weightAngleFactor = c * c;
					l.accumulate(range, value, weight * weightAngleFactor * weightBinFactor);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	final Graph owner;
}
