import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An angle spectrum divides the half turn into its settings' bins, and its response peaks at its peak angle
 * and is least a quarter turn away.
 */
public class AngleSpectrumTest
{
	@Test
	public void binsCoverHalfATurn()
	{
		SpectrumSettings settings = new SpectrumSettings();
		settings.binCount = 4;
		AngleSpectrum spectrum = new AngleSpectrum(settings);
		// Four bins share the half turn of pi, so each spans pi/4 and they start at 0, pi/4, pi/2
		// and 3pi/4.
		float q = (float) (Math.PI / 4);
		assertArrayEquals(new float[] { 0, q, 2 * q, 3 * q }, spectrum.angles, 1e-6f);

		spectrum.amplitude = 2;
		assertEquals(2.0, spectrum.response(spectrum.peakAngle), 1e-6);
		// 2q is a quarter turn, so the response there is the negative of the amplitude.
		assertEquals(-2.0, spectrum.response(spectrum.peakAngle - 2 * q), 1e-6);
	}
}
