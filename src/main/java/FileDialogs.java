import java.io.File;
import javax.swing.JFileChooser;

/**
 * File choosers that open in the folder the user last chose a file in (kept in the Preferences).
 */
public class FileDialogs
{
	private static final String FOLDER_KEY = "FileDialogs.lastFolder";

	/**
	 * Lets the user choose a file; its absolute path, or null if the user cancelled.
	 * @param title the dialog's title; null for the default one
	 */
	public static String chooseFile(String title)
	{
		JFileChooser chooser = new JFileChooser();
		configure(chooser);
		if (title != null)
			chooser.setDialogTitle(title);
		// Cancel, or approval with no file, returns null without remembering the folder.
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return null;
		remember(chooser);
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * Opens the chooser in the folder last remembered, if it still exists.
	 */
	public static void configure(JFileChooser chooser)
	{
		String folder = Preferences.get(FOLDER_KEY, "");
		// A remembered folder that has since vanished is ignored, so the chooser keeps its
		// default.
		if (folder != null && folder.length() > 0 && new File(folder).isDirectory())
			chooser.setCurrentDirectory(new File(folder));
	}

	/**
	 * Remembers the folder the chooser was left in.
	 */
	public static void remember(JFileChooser chooser)
	{
		// This is the folder the chooser was browsing, not the chosen file's path.
		File folder = chooser.getCurrentDirectory();
		if (folder != null)
			Preferences.put(FOLDER_KEY, folder.getAbsolutePath());
	}
}
