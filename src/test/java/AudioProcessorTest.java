import static org.junit.Assert.assertArrayEquals;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A processing sequence runs its plugins on the records: the derivative effect, set on its panel in the sequence
 * panel, replaces the samples by the derivative of their squares.
 */
public class AudioProcessorTest
{
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("plugins").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", home);
	}

	@Test
	public void derivativeEffectDifferentiatesTheSquaredSamples() throws Exception
	{
		ConfigFlags sequence = new ConfigFlags("", RunMode.Interactive);
		DerivativeEffect effect = new DerivativeEffect();
		sequence.visit(effect);
		effect.modeSelector.selectIndex(2);
		AudioProcessor processor = sequence.getProcessor();
		processor.prepare();

		Dataset data = new Dataset();
		data.newRecord().getSamples().write(new float[] { 0, 1, 2, 3, 4, 5 }, 6);
		float[] samples = new float[6];
		processor.process(data).getRecord(0).getSamples().read(samples);

		// squares 0 1 4 9 16 25; over a half window of one sample: (9 - 1) / 2 and (16 - 4) / 2, edges cleared
		assertArrayEquals(new float[] { 0, 0, 4, 6, 0, 0 }, samples, 1e-6f);
	}
}
