import java.io.File;

/**
 * Static helpers on the names of the open project's results: whether a name is taken already,
 * and the clean-up of a name the user typed.
 */
public class Config5
{
	public static int controlFlag;

	/**
	 * True when a file (if files is set) or a folder (if folders is set) of the given path exists.
	 * A relative path is taken inside the open project's folder.
	 */
	public static boolean exists(String path, boolean files, boolean folders)
	{
		if (path == null || path.length() == 0)
			return false;
		String dir = AppContext3.getInstance().getProjectDir();
		if (dir != null && !new File(path).isAbsolute())
			path = FileUtil.combine(dir, path);
		return files && FileUtil.isFile(path) || folders && FileUtil.isDirectory(path);
	}

	/**
	 * The trimmed name with every character dropped that a name may not hold: letters, '_' and '-'
	 * are kept, digits and spaces only when allowed.
	 */
	public static String cleanName(String name, boolean allowDigits, boolean allowSpaces)
	{
		if (name == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : name.trim().toCharArray())
		{
			if (CsvParser.hasValidCharacters(String.valueOf(c), allowDigits, allowSpaces, false))
				sb.append(c);
		}
		return sb.toString().trim();
	}
}
