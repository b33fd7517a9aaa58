import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A bar holding a file path: a text field, a button that browses for the file and, if asked for, an
 * export button. The observer is told (this bar, command): the path when one is chosen or typed
 * (Enter), EXPORT_COMMAND when export is pressed; getAction() returns the last command.
 */
public class ControlBar extends JPanel implements ActionListener
{
	public static final String EXPORT_COMMAND = "export";

	/** Shows the size of the named file at the bar's right end. */
	public boolean m_doAlignFilesize = true;

	/** Lets the user type the path; when false it is only chosen with the browse button. */
	public boolean editable = true;

	protected final boolean foldersOnly;
	protected final Observer observer;
	protected final JTextField field = new JTextField(30)
	{
		@Override
		public boolean isEditable()
		{
			// The flag applies without setEditable; Enter is also ignored in actionPerformed while
			// it is false.
			return super.isEditable() && editable;
		}
	};
	protected final JButton browseButton = new JButton("...");
	protected final JButton exportButton;
	protected final JLabel sizeLabel = new JLabel();
	protected String action;

	public ControlBar(boolean foldersOnly, int gap, String title, Observer observer)
	{
		this(foldersOnly, false, gap, title, observer);
	}

	/**
	 * @param foldersOnly browse for a folder rather than a file
	 * @param exportable show the export button
	 * @param gap space between the parts, in pixels
	 * @param title title of the border around the bar; null for none
	 * @param observer told of the commands; may be null
	 */
	public ControlBar(boolean foldersOnly, boolean exportable, int gap, String title, Observer observer)
	{
		super(new BorderLayout(gap, gap));
		this.foldersOnly = foldersOnly;
		this.observer = observer;
		if (title != null)
			setBorder(BorderFactory.createTitledBorder(title));

		JPanel buttons = new JPanel(new BorderLayout(gap, gap));
		buttons.add(sizeLabel, BorderLayout.WEST);
		buttons.add(browseButton, BorderLayout.CENTER);
		// Null when not exportable; the source test in actionPerformed then never matches it.
		exportButton = exportable ? new JButton("Export") : null;
		if (exportButton != null)
		{
			buttons.add(exportButton, BorderLayout.EAST);
			exportButton.addActionListener(this);
		}
		add(field, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);

		field.addActionListener(this);
		browseButton.addActionListener(this);
	}

	public String getText()
	{
		return field.getText();
	}

	public void setText(String text)
	{
		field.setText(text);
		showSize();
	}

	/** The last command: a path, or EXPORT_COMMAND; null before the first. */
	public String getAction()
	{
		return action;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Export sends the command, not the path.
		if (e.getSource() == exportButton)
		{
			tell(EXPORT_COMMAND);
			return;
		}
		if (e.getSource() == field)
		{
			// A typed path is not reported while the bar is not editable.
			if (!editable)
				return;
			showSize();
			tell(getText());
			return;
		}
		if (e.getSource() == browseButton)
			browse();
	}

	/** Lets the user choose the file (or folder) and tells the observer its path. */
	protected void browse()
	{
		JFileChooser chooser = new JFileChooser();
		FileDialogs.configure(chooser);
		chooser.setFileSelectionMode(foldersOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		// The chooser starts at the path shown, if there is one.
		if (getText().length() > 0)
			chooser.setSelectedFile(new File(getText()));
		// On cancel, or when nothing is chosen, the path stays and no one is told.
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return;
		FileDialogs.remember(chooser);
		// setText also updates the size label before the observer is told.
		setText(chooser.getSelectedFile().getAbsolutePath());
		tell(getText());
	}

	protected void tell(String command)
	{
		// Recorded even when there is no observer.
		action = command;
		if (observer != null)
			observer.onValueChanged(this, command);
	}

	protected void showSize()
	{
		File file = new File(getText());
		// Empty for a folder, a missing file, or when m_doAlignFilesize is false.
		sizeLabel.setText(m_doAlignFilesize && file.isFile() ? sizeText(file.length()) : "");
	}

	/** The size in B, kB, MB or GB. */
	protected static String sizeText(long bytes)
	{
		String[] units = { "B", "kB", "MB", "GB" };
		double size = bytes;
		int unit = 0;
		// Stops at GB, so larger sizes stay in GB: 5 TB shows as "5120.0 GB".
		while (size >= 1024 && unit < units.length - 1)
		{
			size /= 1024;
			unit++;
		}
		// Under 1024 bytes the whole count shows, e.g. "1000 B"; 1536 gives "1.5 kB", with the
		// default locale's decimal mark.
		return unit == 0 ? bytes + " B" : String.format("%.1f %s", size, units[unit]);
	}
}
