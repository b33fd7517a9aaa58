import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A processing sequence runs its plugins on the records: the derivative effect, chosen from the plugin menu of the
 * sequence panel and set on its panel there, replaces the samples by the derivative of their squares.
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
		JFrame frame = new JFrame();
		frame.add(sequence);
		frame.pack();
		frame.setVisible(true);
		// the plugin menu offers the plugins of every group: the derivative effect is chosen there, the AGC is offered too
		PopupMenuButton button = (PopupMenuButton) ((Container) sequence.getComponent(0)).getComponent(0);
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
		HashMap<Class<?>, MenuItemButton> offered = new HashMap<Class<?>, MenuItemButton>();
		for (MenuElement group : button.popupMenu.getSubElements())
		{
			for (Component item : ((JMenu) group).getMenuComponents())
				offered.put(((MenuItemButton) item).action.getClass(), (MenuItemButton) item);
		}
		assertTrue(offered.containsKey(AdaptiveGainEffect.class));
		SwingUtilities.invokeAndWait(offered.get(DerivativeEffect.class)::doClick);
		DerivativeEffect effect = (DerivativeEffect) sequence.getProcessor().getPlugins().get(0);
		effect.modeSelector.selectIndex(2);
		frame.dispose();
		AudioProcessor processor = sequence.getProcessor();
		processor.prepare();

		Dataset data = new Dataset();
		data.newRecord().getSamples().write(new float[] { 0, 1, 2, 3, 4, 5 }, 6);
		float[] samples = new float[6];
		processor.process(data).getRecord(0).getSamples().read(samples);

		// squares 0 1 4 9 16 25; over a half window of one sample: (9 - 1) / 2 and (16 - 4) / 2, edges cleared
		assertArrayEquals(new float[] { 0, 0, 4, 6, 0, 0 }, samples, 1e-6f);
	}

	@Test
	public void bandFilterPassesItsBandAndDampsTheRest() throws Exception
	{
		// the plugin's settings keys are blank hidden strings: cleared, it runs with its own defaults (5-10-35-45 Hz)
		Preferences.put("", (String) null);
		AudioProcessor processor = new AudioProcessor("");
		processor.add(new SettingsPanel2());
		Dataset data = new Dataset();
		for (double frequency : new double[] { 20, 60 })
		{
			float[] sine = new float[400];
			for (int i = 0; i < sine.length; i++)
				sine[i] = (float) Math.sin(2 * Math.PI * frequency * i * 0.004);
			Record record = data.newRecord();
			record.getSamples().write(sine, sine.length);
			record.getSamples().setStep(4);
		}
		processor.process(data);

		// away from the ends, the 20 Hz sine in the pass band comes out far stronger than the 60 Hz one above it
		float[] pass = new float[400], stop = new float[400];
		data.getRecord(0).getSamples().read(pass);
		data.getRecord(1).getSamples().read(stop);
		float passed = 0, damped = 0;
		for (int i = 50; i < 350; i++)
		{
			passed = Math.max(passed, Math.abs(pass[i]));
			damped = Math.max(damped, Math.abs(stop[i]));
		}
		assertTrue(passed > 10 * damped);
	}

	@Test
	public void adaptiveGainGoesOnPastAShortRecord() throws Exception
	{
		// blank settings keys, cleared: a 50 ms window, 12 samples at 4 ms, and a strength of 2
		Preferences.put("", (String) null);
		AudioProcessor processor = new AudioProcessor("");
		processor.add(new AdaptiveGainEffect());
		Dataset data = new Dataset();
		for (int length : new int[] { 10, 100 })
		{
			float[] ones = new float[length];
			Arrays.fill(ones, 1);
			Record record = data.newRecord();
			record.getSamples().write(ones, length);
			record.getSamples().setStep(4);
		}
		processor.process(data);

		// the first two windows count as silent, so the second window of the long record takes the least gain
		float[] samples = new float[100];
		data.getRecord(1).getSamples().read(samples);
		assertEquals(1, samples[11], 0);
		assertEquals(0.2f, samples[12], 1e-6f);
	}
}
