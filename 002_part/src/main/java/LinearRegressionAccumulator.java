/**
 * Collects weighted sums of (x, y) pairs and solves them as a weighted least-squares line: the
 * slope is qc and the intercept is offset, with scale stored as 1000 divided by the slope.
 */
public class LinearRegressionAccumulator
	{
	final Graph owner;

	public double lowerBound,upperBound;

	public double count;
	public double sumX,sumXX,sumXY,sumY;

	public boolean solved;

	public double scale,offset;

	public LinearRegressionAccumulator(Graph owner) 
		{
		this.owner=owner;
		lowerBound=0; upperBound=0;
		count=0;
		sumX=0; sumXX=0;
		sumXY=0;
		sumY=0;

		solved=false;
		scale=1000; offset=0;
		}

	public void accumulate(double x,double y,double weight)
		{
		// Zero or negative weights are raised to 0.001, so every point still counts a little.
		weight=Math.max(weight,0.001);

		count+=weight;
		sumX+=weight*x;
		sumXX+=weight*x*x;
		sumXY+=weight*x*y;
		sumY+=weight*y;
		}

	public void solve()
		{
		try
			{
			solved=false;

			double qa,qb,qc,qd;
			qa=sumX*sumX-count*sumXX;
			// A near-zero denominator happens when all x values are almost equal. In that case
			// solved stays false and the previous scale and offset are kept.
			if (Math.abs(qa)<1e-4) return;

			qb=sumY*sumX-count*sumXY;
			qd=(sumX*sumXY-sumY*sumXX);
			qc=(qb/qa);
			scale=(1000)/(qc);
			offset=(qd/qa);

			solved=true;
			}
		catch (Exception e)
			{
			ErrorLog.log(e);
			solved=false;
			}		
		}
	}
