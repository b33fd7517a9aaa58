import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The velocity function's interval velocities follow Dix: sqrt((v2^2 t2 - v1^2 t1) / (t2 - t1)) for the interval
 * from the point before (times in ms); times that do not increase make the function invalid.
 */
public class CurvePointTableModelTest
{
	private static void add(CurvePointTableModel model, double time, double velocity)
	{
		DataPoint point = new DataPoint(model);
		point.x = time;
		point.y = velocity;
		// Points are added straight to the list, so recalculate must run before any value is read.
		model.points.add(point);
	}

	@Test
	public void intervalVelocitiesFollowDix()
	{
		CurvePointTableModel model = new CurvePointTableModel();
		add(model, 1000, 2000);
		add(model, 2000, 3000);
		model.recalculate();

		assertTrue(model.valid);
		// The first point has no point before it, so its interval velocity is its own velocity.
		assertEquals(2000, model.points.get(0).amplitude, 1e-9);
		// (3000^2 * 2000 - 2000^2 * 1000) / 1000 reduces to 3000^2 * 2 - 2000^2.
		assertEquals(Math.sqrt(3000.0 * 3000 * 2 - 2000.0 * 2000), model.points.get(1).amplitude, 1e-6);

		// 1500 ms after 2000 ms: the times no longer increase.
		add(model, 1500, 3100);
		model.recalculate();
		assertFalse(model.valid);
	}
}
