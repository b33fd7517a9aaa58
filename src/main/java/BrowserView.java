import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A view that lists what the open project's folder holds, sorted by name; folder names end in a
 * separator.
 */
public class BrowserView extends JScrollPane
{
	protected final DefaultListModel<String> entries = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(entries);

	public BrowserView()
	{
		setViewportView(list);
		reload();
	}

	/** Reads the project's folder again. */
	public void reload()
	{
		entries.clear();
		String dir = AppContext.getInstance().getProjectDir();
		// With no project open, the list stays empty.
		if (dir == null)
			return;
		ArrayList<String> names = FileUtil.listFiles(dir, false);
		// String order puts upper-case names before lower-case ones.
		Collections.sort(names);
		for (String name : names)
		{
			// The name is joined straight onto dir, so dir must end in a separator for the path to
			// name the entry.
			entries.addElement(FileUtil.isDirectory(dir + name) ? name + File.separator : name);
		}
	}
}
