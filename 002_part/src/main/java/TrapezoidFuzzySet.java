/*
 * Trapezoid membership function: 0 up to rampStart, rising linearly to 1 at plateauStart, 1
 * through plateauEnd, then falling to 0 at rampEnd.
 */
import static java.lang.Math.abs;
import static java.lang.Math.max;

public class TrapezoidFuzzySet extends Estimator
	{
	protected float rampStart  =10f;
	protected float plateauStart=15f;
	protected float plateauEnd=35f;
	protected float rampEnd  =45f;

	public TrapezoidFuzzySet() {  }

	public void setBreakpoints(float new_rampStart,float new_plateauStart,float new_plateauEnd,float new_rampEnd)
		{
		boolean tx=trackChanges;
		float a1=abs(new_rampStart  -rampStart  );
		float a2=abs(new_plateauStart-plateauStart);
		float a3=abs(new_plateauEnd-plateauEnd);
		float a4=abs(new_rampEnd  -rampEnd  );

		// If all four breakpoints moved by less than 0.001, nothing changes and changed is not
		// set.
		if ((a1<0.001f)&&
			(a2<0.001f)&&
			(a3<0.001f)&&
			(a4<0.001f)) return;

		rampStart=new_rampStart;
		// Each breakpoint is clamped to exceed the previous one by at least 1e-4, which keeps the
		// divisors in response nonzero. Example: (5, 3, ...) makes plateauStart 5.0001.
		rampStart=max(1e-5f,rampStart);
		plateauStart=new_plateauStart;
		plateauStart=max(rampStart+1e-4f,plateauStart);
		plateauEnd=new_plateauEnd;
		plateauEnd=max(plateauStart+1e-4f,plateauEnd);
		rampEnd=new_rampEnd;
		rampEnd=max(plateauEnd+1e-4f,rampEnd);

		changed=true;
		// The shared change counter is bumped only when trackChanges was set on entry.
		if (tx) { AppContext.changeCount++; }
		}

	@Override
	public float response(float x)
		{
		if (x<=rampStart)
			return 0;
		else if ((x>=rampStart)&&(x<=plateauStart))
			{
			// With the default breakpoints, x = 12.5 gives (12.5-10)/5 = 0.5.
			return (x-rampStart)/(plateauStart-rampStart);
			}
		else if ((x>=plateauStart)&&(x<=plateauEnd))
			return 1;
		else if ((x>=plateauEnd)&&(x<=rampEnd))
			{
			return (rampEnd-x)/(rampEnd-plateauEnd);
			}
		else return 0;
		}
	}
