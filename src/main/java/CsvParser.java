import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static text helpers: number formats (always with a decimal point), the checks and clean-up
 * of names the user types, and the splitting of data lines into fields.
 */
public class CsvParser
{
	/** Names the file system keeps for devices, with or without an extension. */
	private static final String[] RESERVED_NAMES = { "CON", "PRN", "AUX", "NUL",
		"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
		"LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };

	/** Characters no file name may hold. */
	private static final String FILE_NAME_FORBIDDEN = "\\/:*?\"<>|";

	/**
	 * The value with the given number of decimals.
	 */
	public static String formatNumber(double value, int decimals)
	{
		// Locale.US keeps the point as '.', whatever the default locale; fewer than 0 decimals
		// count as 0.
		return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
	}

	/**
	 * The value with as many decimals as a range of the given span needs (two significant digits of the span).
	 * @param trimZeros drop trailing zeros (and the point if nothing follows it)
	 */
	public static String formatValue(double value, double span, boolean trimZeros)
	{
		int decimals = 2;
		if (span > 0 && !Double.isInfinite(span))
			decimals = Math.min(12, Math.max(0, 2 - (int)Math.floor(Math.log10(span))));
		String text = formatNumber(value, decimals);
		if (trimZeros && text.indexOf('.') >= 0)
		{
			int end = text.length();
			// The point stops the loop at the latest: "12.500" becomes "12.5", "3.000" becomes
			// "3".
			while (text.charAt(end - 1) == '0')
				end--;
			if (text.charAt(end - 1) == '.')
				end--;
			text = text.substring(0, end);
		}
		return text;
	}

	private static boolean isNameChar(char c, boolean allowDigits, boolean allowSpaces, boolean allowDots)
	{
		// Character.isLetter also accepts letters outside the Latin alphabet.
		if (Character.isLetter(c) || c == '_' || c == '-')
			return true;
		if (Character.isDigit(c))
			return allowDigits;
		if (c == ' ')
			return allowSpaces;
		if (c == '.')
			return allowDots;
		return false;
	}

	/**
	 * True when every character is a letter, '_' or '-', or one of the kinds allowed.
	 */
	public static boolean hasValidCharacters(String s, boolean allowDigits, boolean allowSpaces, boolean allowDots)
	{
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (!isNameChar(s.charAt(i), allowDigits, allowSpaces, allowDots))
				return false;
		}
		return true;
	}

	/**
	 * True when the name is not empty and made of letters, '_', '-' and the kinds allowed (no dots).
	 */
	public static boolean isValidName(String name, boolean allowDigits, boolean allowSpaces)
	{
		return name != null && name.length() > 0 && hasValidCharacters(name, allowDigits, allowSpaces, false);
	}

	/**
	 * True for the device names (CON, PRN, AUX, NUL, COM1..9, LPT1..9), in any case, with or without an extension.
	 */
	public static boolean isReservedName(String name)
	{
		if (name == null)
			return false;
		// Trimmed again after the extension is cut, so "con .txt" counts too; only the part before
		// the first dot is compared.
		String base = name.trim();
		int dot = base.indexOf('.');
		if (dot >= 0)
			base = base.substring(0, dot);
		for (String reserved : RESERVED_NAMES)
		{
			if (reserved.equalsIgnoreCase(base.trim()))
				return true;
		}
		return false;
	}

	/**
	 * True when the name is empty or does not start with a letter.
	 */
	public static boolean hasInvalidStart(String name)
	{
		return name == null || name.length() == 0 || !Character.isLetter(name.charAt(0));
	}

	/**
	 * True when the name can be given to a file: 1 to 255 characters, none of \ / : * ? " < > | or control characters,
	 * not "." or "..", no space at either end, no dot at the end, not a device name.
	 */
	public static boolean isValidFileName(String name)
	{
		if (name == null || name.length() == 0 || name.length() > 255)
			return false;
		if (name.equals(".") || name.equals(".."))
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Codes below 32 are refused; DEL and non-ASCII characters pass.
			if (c < 32 || FILE_NAME_FORBIDDEN.indexOf(c) >= 0)
				return false;
		}
		if (name.charAt(0) == ' ' || name.endsWith(" ") || name.endsWith("."))
			return false;
		return !isReservedName(name);
	}

	/**
	 * The trimmed text with every character dropped that a file name of letters, digits, '_', '-', '.'
	 * (and spaces, if allowed) may not hold.
	 */
	public static String clean(String text, boolean allowSpaces)
	{
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : text.trim().toCharArray())
		{
			if (isNameChar(c, true, allowSpaces, true))
				sb.append(c);
		}
		// Trimmed again because dropping characters can leave spaces at the ends: "* a" gives "a".
		return sb.toString().trim();
	}

	/**
	 * The trimmed text with every character that is not a letter, digit, '_' or '-' replaced by '_'.
	 */
	public static String sanitize(String text)
	{
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : text.trim().toCharArray())
		{
			// Each character is kept or replaced, so the result is as long as the trimmed text;
			// dots and spaces become '_'.
			sb.append(isNameChar(c, true, false, false) ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * The text without leading and trailing white space; "" for null.
	 */
	public static String trim(String text)
	{
		return text == null ? "" : text.trim();
	}

	/**
	 * The fields between separators, empty ones included, not trimmed.
	 */
	public static ArrayList<String> split(String line, char separator)
	{
		ArrayList<String> fields = new ArrayList<String>();
		int start = 0;
		// "a,,b" gives "a", "", "b"; a trailing separator gives a trailing empty field; "" gives
		// one empty field.
		for (int i = 0; i < line.length(); i++)
		{
			if (line.charAt(i) == separator)
			{
				fields.add(line.substring(start, i));
				start = i + 1;
			}
		}
		fields.add(line.substring(start));
		return fields;
	}

	/**
	 * The trimmed fields of a data line separated by commas, semicolons, tabs or blanks.
	 * @param keepEmpty keep the empty field between two separators (e.g. "1,,3"); false drops it
	 */
	public static ArrayList<String> split(String line, boolean keepEmpty)
	{
		ArrayList<String> fields = new ArrayList<String>();
		String text = line.trim();
		if (text.length() == 0)
			return fields;
		// A comma, semicolon or tab with the blanks around it is one separator, else a run of
		// blanks is; limit -1 keeps trailing empty fields, e.g. "1,2," gives "1", "2", "".
		for (String field : text.split("\\s*[,;\\t]\\s*|\\s+", -1))
		{
			if (keepEmpty || field.length() > 0)
				fields.add(field);
		}
		return fields;
	}

	/**
	 * Reads a text file of data lines and gives them back one a line, their fields joined by the separator;
	 * blank lines are left out.
	 */
	public static String parseFile(String path, String separator) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		// FileReader reads with the platform's default charset.
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				ArrayList<String> fields = split(line, false);
				if (fields.isEmpty())
					continue;
				// Every line, the last included, ends with '\n'; a file of blank lines gives "".
				sb.append(String.join(separator, fields)).append('\n');
			}
		}
		return sb.toString();
	}
}
