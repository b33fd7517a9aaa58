/*
 * Points user.home at a temporary directory for the whole class, so Preferences keeps its
 * properties file there. It checks that typed reads fall back on their defaults and that put
 * values round-trip, and it reads the file back with java.util.Properties. Afterwards it clears
 * the test keys and restores the real home.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings store: typed reads fall back on the default, values put are read back and kept in the file.
 */
public class PreferencesTest
{
	/**
	 * Holds the real home directory so restoreHome can put it back.
	 */
	private static String home;

	@BeforeClass
	public static void useTemporaryHome() throws Exception
	{
		home = System.getProperty("user.home");
		// Set before any test runs, so the file read in valuePutIsReadBackAndKept lies under this
		// temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("prefs").toString());
	}

	@AfterClass
	public static void restoreHome()
	{
		// Clears every key the tests put, by putting a null String, before home is switched back.
		for (String key : new String[] { "test.number", "test.text", "test.double", "test.int", "test.flag", "test.name" })
			Preferences.put(key, (String) null);
		System.setProperty("user.home", home);
	}

	@Test
	public void missingKeyGivesDefault()
	{
		assertEquals(2.5, Preferences.get("test.missing", 2.5), 0.0);
		assertEquals(7, Preferences.get("test.missing", 7));
		assertTrue(Preferences.get("test.missing", true));
		assertEquals("none", Preferences.get("test.missing", "none"));
		// Four reads with defaults stored nothing, so the key is still absent.
		assertFalse(Preferences.contains("test.missing"));
	}

	@Test
	public void valueOfOtherTypeGivesDefault()
	{
		Preferences.put("test.number", 2.5);
		// A stored 2.5 is read as neither an int nor a boolean, so both reads give their defaults.
		assertEquals(7, Preferences.get("test.number", 7));
		assertTrue(Preferences.get("test.number", true));
		Preferences.put("test.text", "abc");
		assertEquals(1.5, Preferences.get("test.text", 1.5), 0.0);
		assertFalse(Preferences.get("test.text", false));
	}

	@Test
	public void valuePutIsReadBackAndKept() throws Exception
	{
		Preferences.put("test.double", 0.03);
		Preferences.put("test.int", 20);
		Preferences.put("test.flag", true);
		Preferences.put("test.name", "x");
		assertEquals(0.03, Preferences.get("test.double", 1.0), 0.0);
		assertEquals(20, Preferences.get("test.int", 3));
		assertTrue(Preferences.get("test.flag", false));
		assertEquals("x", Preferences.get("test.name", ""));

		Properties file = new Properties();
		// This is the file under the temporary home set in useTemporaryHome.
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".seismic-desktop.properties")))
		{
			file.load(in);
		}
		// Properties holds text, so the int 20 is kept as "20".
		assertEquals("20", file.getProperty("test.int"));
	}
}
