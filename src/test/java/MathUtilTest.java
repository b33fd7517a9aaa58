import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A tick interval is a round number (1, 2 or 5 times a power of ten) that cuts the range into count to
 * 2.5 times count steps.
 */
public class MathUtilTest
{
	@Test
	public void intervalIsRoundAndGivesAboutCountSteps() throws Exception
	{
		assertEquals(10, MathUtil.tickInterval(100, 10), 1e-12);
		// 250 over 20 gives 12.5 steps, within 10 to 25; a step of 10 would give 25 and one of 50
		// only 5.
		assertEquals(20, MathUtil.tickInterval(250, 10), 1e-12);
		assertEquals(50, MathUtil.tickInterval(600, 10), 1e-12);
		assertEquals(0.002, MathUtil.tickInterval(0.012, 5), 1e-15);
		// A zero range gives 1 rather than 0.
		assertEquals(1, MathUtil.tickInterval(0, 10), 0);
	}
}
