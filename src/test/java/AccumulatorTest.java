import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An accumulator adds up sample arrays element by element, counting them and summing their weights; a copy
 * takes all three, and a reset empties it.
 */
public class AccumulatorTest
{
	@Test
	public void sumsArraysAndWeights()
	{
		Accumulator sum = new Accumulator(new AccumulatorSet(), 3);
		sum.accumulate(new float[] { 1, 2, 3 }, 0.5f);
		sum.accumulate(new float[] { 1, 0, -1 }, 1.5f);
		// Element by element: 1 + 1, 2 + 0 and 3 - 1 are all 2.
		assertArrayEquals(new float[] { 2, 2, 2 }, sum.values, 0f);
		assertEquals(2, sum.count);
		// The weights add up: 0.5 + 1.5 = 2.
		assertEquals(2.0f, sum.sum, 0f);

		Accumulator copy = new Accumulator(new AccumulatorSet(), 3);
		copy.copyFrom(sum);
		// Reset after the copy, so the asserts show the copy keeps its values and does not share
		// sum's array.
		sum.reset();
		assertArrayEquals(new float[] { 2, 2, 2 }, copy.values, 0f);
		assertEquals(2, copy.count);
		assertArrayEquals(new float[] { 0, 0, 0 }, sum.values, 0f);
		assertEquals(0, sum.count);
	}
}
