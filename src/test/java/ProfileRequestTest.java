import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfileRequestTest
{
	/** Five traces, 4 ms a sample, with a pulse on the hyperbola of tau 400 ms and 2000 m/s. */
	private static Pipeline hyperbola()
	{
		Pipeline gather = new Pipeline();
		gather.step = 4;
		gather.offsets = new double[] { 0, 400, 800, 1200, 1600 };
		gather.traces = new float[5][300];
		for (int j = 0; j < 5; j++)
		{
			// t = √(tau² + (1000 × x / v)²) in ms; at x 1600 and 2000 m/s, √(400² + 800²) ≈ 894
			// ms.
			double t = Math.sqrt(400 * 400 + Math.pow(1000 * gather.offsets[j] / 2000, 2));
			for (int s = 0; s < 300; s++)
				gather.traces[j][s] = (float) Math.exp(-Math.pow((s * 4 - t) / 12, 2));
		}
		return gather;
	}

	/** On the hyperbola's pulses the scan is coherent at that velocity only. */
	@Test
	public void semblancePeaksAtTheMoveoutVelocity()
	{
		ProfileRequest request = new ProfileRequest(hyperbola());
		request.setSize(8);
		assertTrue(request.semblance(400, 2000) > 0.9);
		// At twice the velocity the moveout is undercorrected, so coherence must fall below 0.5.
		assertTrue(request.semblance(400, 4000) < 0.5);
	}

	/** The task's HVA row: the far trace corrected with the peak velocity has its pulse at tau 400 ms, the pivot. */
	@Test
	public void rowIsCorrectedWithThePeakVelocity()
	{
		ProfileRequest request = new ProfileRequest(hyperbola());
		request.setVelocityRange(1000, 4000);
		request.setCount(31);
		request.setTauRange(200, 800);
		request.setWindowSize(2, 2);
		float[] row = new float[request.getSampleCount()];
		request.loadRow(1500, row);
		assertEquals(400, request.getPivotY(), 0.1);
		assertEquals(2000, request.getPivotX(), 0.1);
		// Row index is (tau − 200) / 8: 400 ms is index 25, 600 ms is index 50.
		assertTrue(row[(400 - 200) / 8] > 0.9);
		assertTrue(row[(600 - 200) / 8] < 0.1);
	}
}
