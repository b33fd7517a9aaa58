import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class LegendView extends JScrollBar implements AdjustmentListener
{
	public LegendView(int orientation, AdjustmentHandler handler)
	{
		super(orientation);

		try
		{
			// Hold the handler weakly so the scroll bar does not keep it alive
			if (handler != null)
				this.listenerRef = new WeakReference<AdjustmentHandler>(handler);

			// Listen to our own adjustments; disabled until a range is set
			this.addAdjustmentListener(this);
			this.setEnabled(false);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	protected int state;
	public boolean updating = true;
	protected double rangeMin = 0d;
	protected double rangeMax = 110d;
	protected double visibleMin = 0d;
	protected double visibleMax = 110d;
	protected WeakReference<AdjustmentHandler> listenerRef;


	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		try
		{
			// See if we are setting the value internally
			if (this.updating)
				return;

			// Map the value residing in the current range to the one that can contain it
			double visibleRange = this.getVisibleAmount();
			if (visibleRange > 99998d)
			{
				this.resetRange();
				return;
			}
			double newRange = visibleRange * (this.rangeMax - this.rangeMin) / 10000d;
			double inRangeShift = this.rangeMax - this.rangeMin - (this.visibleMax - this.visibleMin);
			double inVisTotal = 10000d - visibleRange;
			double inVisDeltaPerStep = inRangeShift / inVisTotal;
			double newBottom = inVisDeltaPerStep * this.getValue() + this.rangeMin;
			double newTop = newBottom + newRange;

			// Notify any stored listeners
			if (this.listenerRef == null)
				return;
			AdjustmentHandler listener = listenerRef.get();
			if (listener == null)
				return;
			listener.rangeChanged(this, this.getOrientation(), newBottom, newTop);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	public void resetRange()
	{
		try
		{
			this.updating = true;
			// Show the full range as visible
			this.setValues(0, 10000, 0, 10000);
			this.setEnabled(false);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		};
	}

	public void setRange(double min, double max, double vMin, double vMax)
	{
		try
		{
			this.updating = true;

			// Try applying the range values
			double left = Math.max(vMin, min);
			double right = Math.min(vMax, max);
			this.rangeMin = min;
			this.rangeMax = max;
			this.visibleMin = left;
			this.visibleMax = right;

			if (this.visibleMax - this.visibleMin >= this.rangeMax - this.rangeMin)
			{
				this.resetRange();
				return;
			}

			// Map the value residing in the current range to the one that can contain it
			double newRange = 10000d * (right - left) / (this.rangeMax - this.rangeMin);
			double inVisTotal = 10000d - newRange;
			double inRangeShift = this.rangeMax - this.rangeMin - (right - left);
			double inVisDeltaPerStep = inVisTotal / inRangeShift;
			double b = 0d - (inVisDeltaPerStep * this.rangeMin);
			double newLeft = inVisDeltaPerStep * left + b;
			try
			{
				this.setValues((int)(newLeft), (int)(newRange), 0, 10000);
				if (!this.isEnabled())
					this.setEnabled(true);
			}
			catch (Exception ex)
			{
				throw ex;
			}
			this.updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.setEnabled(false);
		}
	}

}
