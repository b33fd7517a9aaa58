import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A histogram counts each value in the bin its place in the range falls in, ignores values outside the range,
 * and its peak is the largest count.
 */
public class HistogramTest
{
	@Test
	public void countsValuesInTheirBins() throws Exception
	{
		Histogram histogram = new Histogram(new HistogramOwner());
		// These are 30 bins of width 1 over 0 to 30. Both 29.9 and the end value 30 go to bin 29,
		// while -1 and 31 are dropped.
		histogram.reset(0, 30, 30);
		for (double value : new double[] { 0.5, 1.5, 1.7, 29.9, 30, -1, 31 })
			histogram.add(value);
		histogram.findPeak();

		int[] expected = new int[30];
		expected[0] = 1;
		expected[1] = 2;
		expected[29] = 2;
		assertArrayEquals(expected, histogram.bins);
		assertEquals(2, histogram.peak);
	}
}
