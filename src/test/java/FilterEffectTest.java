import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The power filter plugin keeps the settings the user saved when it is built again, as at the next start.
 */
public class FilterEffectTest
{
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("filter").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", home);
	}

	@Test
	public void savedSettingsSurviveANewInstance() throws Exception
	{
		FilterEffect plugin = new FilterEffect();
		plugin.createPanel();
		plugin.invertCheckBox.doClick();

		FilterEffect next = new FilterEffect();
		next.createPanel();
		assertTrue(next.invertCheckBox.isSelected());
	}
}
