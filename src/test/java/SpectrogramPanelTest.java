import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The spectrogram of a steady sine peaks, once the resonators have settled, at the bin of the sine's frequency
 * with the sine's amplitude; the panel analyses the first record of its source and draws it.
 */
public class SpectrogramPanelTest
{
	@Test
	public void sinePeaksAtItsFrequency() throws Exception
	{
		float[] sine = new float[1000];
		for (int i = 0; i < sine.length; i++)
			sine[i] = 3 + 2 * (float) Math.sin(2 * Math.PI * 50 * i * 0.002);
		Dataset data = new Dataset();
		SampleBuffer samples = data.newRecord().getSamples();
		samples.write(sine, sine.length);
		// A step of 2 ms matches the 0.002 s above, giving a Nyquist frequency of 250 Hz.
		samples.setStep(2);

		SpectrogramPanel panel = new SpectrogramPanel();
		panel.smoothingEnabled = false;
		panel.setSource(data);
		SpectrumAnalyzer analyzer = panel.getAnalyzer();
		assertTrue(analyzer.hasResult());
		// 250 Hz over 120 bins is about 2.083 Hz a bin.
		assertEquals(250.0 / 120, analyzer.getFrequencyStep(), 1e-9);

		// The spectrum at the last sample, long after the resonators have settled.
		float[] last = analyzer.getSpectra()[sine.length - 1];
		int peak = 0;
		for (int k = 0; k < last.length; k++)
			if (last[k] > last[peak])
				peak = k;
		assertEquals(24, peak); // 50 Hz / (250 Hz / 120)
		assertEquals(2, last[peak], 0.3);
		assertTrue(last[0] < 0.1); // the mean is taken off

		panel.setSize(600, 500);
		BufferedImage image = new BufferedImage(600, 500, BufferedImage.TYPE_INT_ARGB);
		panel.paintComponent(image.createGraphics());
		// Set once a paint has drawn the analysed record.
		assertTrue(panel.frameReady);
	}
}
