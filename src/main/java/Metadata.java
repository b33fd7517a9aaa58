import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A key/value store: values put by the program, or read from a key=value file (java.util.Properties format).
 * The keys of a section are written "section.key"; getSection gives a section as a store of its own.
 */
public class Metadata
{
	protected final HashMap<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value)
	{
		values.put(key, value);
	}

	/**
	 * The value as text, or the default when the key has no value.
	 */
	public String get(String key, String def)
	{
		Object value = values.get(key);
		// String.valueOf gives the text of a value put by the program, e.g. an Integer.
		return value == null ? def : String.valueOf(value);
	}

	/**
	 * The value as true/false, or the default when the key has none or it reads as neither.
	 */
	public boolean get(String key, boolean def)
	{
		// A null default tells a missing key from one that has a value.
		String text = get(key, (String) null);
		if (text == null)
			return def;
		text = text.trim();
		// Any case counts, e.g. " TRUE" or "False"; "yes" or "1" gives def.
		if (text.equalsIgnoreCase("true"))
			return true;
		if (text.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	/**
	 * The value as a whole number; a key without a value or a value that is no number is an error.
	 */
	public int getInt(String key) throws Exception
	{
		Object value = required(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		// A Number put by the program is cut by intValue, e.g. 2.7 gives 2. Text must be a whole
		// number, so "2.7" throws.
		return Integer.parseInt(value.toString().trim());
	}

	/**
	 * The value as a number; a key without a value or a value that is no number is an error.
	 */
	public double getDouble(String key) throws Exception
	{
		Object value = required(key);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return Double.parseDouble(value.toString().trim());
	}

	/**
	 * The value as a whole number, or the default when the key has no value or its value is no number.
	 */
	public int getInt(String key, int def)
	{
		Object value = values.get(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try
		{
			// Only a parse failure falls back to def; a value that is no Number is parsed from its
			// text.
			return value == null ? def : Integer.parseInt(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/**
	 * The value as a number, or the default when the key has no value or its value is no number.
	 */
	public double getDouble(String key, double def)
	{
		Object value = values.get(key);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try
		{
			return value == null ? def : Double.parseDouble(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	private Object required(String key) throws Exception
	{
		Object value = values.get(key);
		if (value == null)
			throw new Exception("No value for " + key);
		return value;
	}

	/**
	 * Replaces the store's values with those of the file.
	 */
	public void read(String path) throws IOException
	{
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(path))
		{
			file.load(in);
		}
		// Cleared only after the file has loaded, so a failed read keeps the old values.
		values.clear();
		for (String key : file.stringPropertyNames())
			values.put(key, file.getProperty(key));
	}

	/**
	 * Writes the store's values to the file, as text, in the format read takes.
	 */
	public void save(String path) throws IOException
	{
		Properties file = new Properties();
		for (Map.Entry<String, Object> entry : values.entrySet())
			file.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
		try (OutputStream out = new FileOutputStream(path))
		{
			file.store(out, null);
		}
	}

	/**
	 * The values whose keys start with the section's name and a dot, under the rest of their keys.
	 */
	public Metadata getSection(String name)
	{
		Metadata section = new Metadata();
		// The dot keeps "ab.x" out of section "a"; further dots stay, e.g. "a.b.c" becomes "b.c".
		String prefix = name + ".";
		for (Map.Entry<String, Object> entry : values.entrySet())
			if (entry.getKey().startsWith(prefix))
				section.put(entry.getKey().substring(prefix.length()), entry.getValue());
		return section;
	}
}
