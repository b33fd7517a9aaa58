import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JTextField;

/**
 * The program's settings: one key/value store, kept in a properties file in the user's home folder so that
 * values survive a restart. A value that is missing, or that does not read as the type asked for, gives the
 * caller's default.
 */
public class Preferences
{
	private static final String FILE_NAME = ".seismic-desktop.properties";
	/** Separates the items of a list within its one stored value. */
	private static final String LIST_SEPARATOR = "\n";

	/**
	 * Null until first use; values() reads the file then.
	 */
	private static Properties values;
	/** The lists handed out by getList, which their callers change in place; written back on save and at exit. */
	private static final Map<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

	/**
	 * The stored values, read from the file on first use.
	 */
	private static synchronized Properties values()
	{
		if (values == null)
		{
			values = new Properties();
			File file = file();
			// With no file the store starts empty; a failed read is logged and the store keeps
			// what was read.
			if (file.isFile())
			{
				try (InputStream in = new FileInputStream(file))
				{
					values.load(in);
				}
				catch (Exception e)
				{
					ErrorLog.log(e);
				}
			}
		}
		return values;
	}

	private static File file()
	{
		return new File(System.getProperty("user.home"), FILE_NAME);
	}

	/**
	 * Writes the store to its file.
	 */
	private static synchronized void save()
	{
		Properties store = values();
		// The handed-out lists are copied in first, so changes made to them in place reach the
		// file.
		for (Map.Entry<String, ArrayList<String>> list : lists.entrySet())
			store.setProperty(list.getKey(), String.join(LIST_SEPARATOR, list.getValue()));
		try (OutputStream out = new FileOutputStream(file()))
		{
			store.store(out, null);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public static synchronized boolean contains(String key)
	{
		return values().containsKey(key) || lists.containsKey(key);
	}

	public static synchronized String get(String key, String def)
	{
		String value = values().getProperty(key);
		return value == null ? def : value;
	}

	/**
	 * The typed getters go through the synchronized get, so they need no lock of their own.
	 */
	public static double get(String key, double def)
	{
		String value = get(key, (String) null);
		try
		{
			return value == null ? def : Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/**
	 * The stored whole number; a value with a fraction or other text gives the default.
	 */
	public static int get(String key, int def)
	{
		String value = get(key, (String) null);
		try
		{
			// parseInt rejects "3.0" as well as "3.5", so both give the default.
			return value == null ? def : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/**
	 * The stored flag; only "true" or "false" (in any case) count, anything else gives the default.
	 */
	public static boolean get(String key, boolean def)
	{
		String value = get(key, (String) null);
		if (value == null)
			return def;
		value = value.trim();
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	/**
	 * The list stored under the key, empty if there is none. Items the caller adds to it are kept.
	 */
	public static synchronized ArrayList<String> getList(String key)
	{
		ArrayList<String> list = lists.get(key);
		if (list == null)
		{
			if (lists.isEmpty())
				Runtime.getRuntime().addShutdownHook(new Thread(Preferences::save));
			list = new ArrayList<String>();
			String value = get(key, "");
			// An empty value gives an empty list, not one empty item; split also drops empty items
			// at the end.
			if (value.length() > 0)
				list.addAll(Arrays.asList(value.split(LIST_SEPARATOR)));
			lists.put(key, list);
		}
		return list;
	}

	/**
	 * Stores the value under the key; null removes the key.
	 */
	public static synchronized void put(String key, String value)
	{
		// The handed-out list is dropped, so a later getList reads the new value and the old
		// list's changes are no longer saved.
		lists.remove(key);
		if (value == null)
			values().remove(key);
		else
			values().setProperty(key, value);
		// Every put writes the whole file.
		save();
	}

	public static void put(String key, double value)
	{
		put(key, Double.toString(value));
	}

	public static void put(String key, int value)
	{
		put(key, Integer.toString(value));
	}

	public static void put(String key, boolean value)
	{
		put(key, Boolean.toString(value));
	}

	/**
	 * Shows the stored number in the field, or the default if none is stored.
	 */
	public static void bindField(JTextField field, String key, double def)
	{
		// Double.toString shows 5 as "5.0"; edits in the field are not stored back here.
		field.setText(Double.toString(get(key, def)));
	}
}
