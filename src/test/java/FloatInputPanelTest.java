import static org.junit.Assert.assertArrayEquals;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The smoothing plugin replaces each sample by the running mean over the window its field gives.
 */
public class FloatInputPanelTest
{
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		// Points user.home at a new temporary folder for the whole class, so nothing the plugin
		// writes under home reaches the real one. restoreHome puts it back.
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("smoothing").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", home);
	}

	@Test
	public void smoothsOverTheWindowOfItsField() throws Exception
	{
		FloatInputPanel plugin = new FloatInputPanel();
		plugin.createPanel();
		// A field of 10 gives a window of 11 samples. refresh is called before run so the plugin
		// uses the typed value.
		plugin.valueField.setText("10");
		plugin.refresh();

		float[] spike = new float[30];
		// A spike of 11 spread evenly over 11 samples gives a mean of exactly 1 at each of them.
		spike[15] = 11;
		Dataset data = new Dataset();
		data.newRecord().getSamples().write(spike, spike.length);
		float[] samples = new float[30];
		plugin.run(data).getRecord(0).getSamples().read(samples);

		// a window of 11 samples around each one: the spike spreads to samples 10 to 20
		float[] expected = new float[30];
		for (int i = 10; i <= 20; i++)
			expected[i] = 1;
		assertArrayEquals(expected, samples, 1e-6f);
	}
}
