/*
 * Checks CsvParser's static name and number helpers with inputs that differ in one respect, such
 * as a space allowed or not, or a reserved word as the whole name or as part of a longer one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import org.junit.Test;

/**
 * The name checks and the number formats of CsvParser.
 */
public class CsvParserTest
{
	@Test
	public void nameChecks()
	{
		assertTrue(CsvParser.isValidName("line_12-b", true, false));
		assertFalse(CsvParser.isValidName("line 12", true, false));
		// The third argument admits the space rejected just above; with the second argument false
		// even a name with a digit fails.
		assertTrue(CsvParser.isValidName("line 12", true, true));
		assertFalse(CsvParser.isValidName("line12", false, false));
		assertFalse(CsvParser.isValidName("a/b", true, true));
		assertFalse(CsvParser.hasValidCharacters("a.b", true, true, false));
		assertTrue(CsvParser.hasValidCharacters("a.b", true, true, true));

		assertTrue(CsvParser.isReservedName("con"));
		assertTrue(CsvParser.isReservedName("LPT1.txt"));
		// Reserved names match alone or before an extension, as LPT1.txt shows, but not as the
		// start of a longer word.
		assertFalse(CsvParser.isReservedName("console"));
		assertTrue(CsvParser.hasInvalidStart("1line"));
		assertTrue(CsvParser.hasInvalidStart("_line"));
		assertFalse(CsvParser.hasInvalidStart("line1"));

		assertTrue(CsvParser.isValidFileName("profile 1.dat"));
		assertFalse(CsvParser.isValidFileName("a:b"));
		assertFalse(CsvParser.isValidFileName("name."));
		assertFalse(CsvParser.isValidFileName("NUL"));
		assertFalse(CsvParser.isValidFileName(""));
	}

	@Test
	public void numberFormats()
	{
		Locale saved = Locale.getDefault();
		// A German default locale writes a decimal comma, and these numbers must still use a
		// point; the finally block restores the old locale for other tests.
		Locale.setDefault(Locale.GERMANY);
		try
		{
			assertEquals("3.14", CsvParser.formatNumber(3.14159, 2));
			assertEquals("-2.5", CsvParser.formatNumber(-2.46, 1));
			// Zero decimals round to a whole number: 1234.6 gives 1235.
			assertEquals("1235", CsvParser.formatNumber(1234.6, 0));
			// decimals follow the span: two significant digits of it
			assertEquals("13", CsvParser.formatValue(12.5, 1000, true));
			// With the last argument false trailing zeros are kept (0.50); with true they are
			// dropped (0.5), and 20 gets no decimal part at all.
			assertEquals("0.50", CsvParser.formatValue(0.5, 1, false));
			assertEquals("0.5", CsvParser.formatValue(0.5, 1, true));
			assertEquals("0.0125", CsvParser.formatValue(0.0125, 0.05, true));
			assertEquals("20", CsvParser.formatValue(20, 1, true));
		}
		finally
		{
			Locale.setDefault(saved);
		}
	}
}
