import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A modal dialog that copies data files into a project's folder: the user picks the project (the
 * open one comes first), adds the files one by one, and Import copies them in.
 */
public class ImportWizard extends JDialog implements ActionListener
{
	/**
	 * Read once, when the dialog is made.
	 */
	protected final String root = AppContext.getRoot();
	protected final JComboBox<String> projectBox = new JComboBox<String>();
	protected final DefaultListModel<String> files = new DefaultListModel<String>();
	protected final JList<String> fileList = new JList<String>(files);
	protected final JButton addButton = new JButton("Add...");
	protected final JButton importButton = new JButton("Import");
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	/** Shows the dialog; it returns once the user has closed it. */
	public ImportWizard()
	{
		try
		{
			for (String name : ProjectSelector.listProjects(root))
			{
				projectBox.addItem(name);
			}
			// The open project is preselected; a name not in the list leaves the selection where
			// it was.
			String open = AppContext.getInstance().getName();
			if (open != null)
				projectBox.setSelectedItem(open);
			addButton.addActionListener(this);
			importButton.addActionListener(this);
			cancelButton.addActionListener(this);
			// Import stays off until at least one file is added.
			importButton.setEnabled(false);

			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(addButton, 0);
			buttons.addFiller(10);
			buttons.addComponent(importButton, 0);
			buttons.addComponent(cancelButton, 0);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(projectBox, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(fileList), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);

			// Application-modal, so setVisible below blocks until the dialog is closed.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(500, 400);
			setLocationRelativeTo(null);
			// Must stay last: code after it would run only once the dialog has closed.
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Adds a file to those to import. */
	public void addFile(String path)
	{
		// Paths that are not files, and paths already listed, are skipped.
		if (FileUtil.isFile(path) && !files.contains(path))
			files.addElement(path);
		// The Import button is checked again after every attempt, whether or not a file was added.
		importButton.setEnabled(!files.isEmpty() && projectBox.getSelectedItem() != null);
	}

	/** Copies the files into the chosen project's folder. */
	protected void importFiles() throws Exception
	{
		String folder = FileUtil.combine(root, (String) projectBox.getSelectedItem());
		for (int i = 0; i < files.size(); i++)
		{
			// Each file keeps its name in the project folder, so two files of the same name from
			// different folders have the same target path.
			FileUtil.copy(files.get(i), FileUtil.combine(folder, new File(files.get(i)).getName()));
		}
		// the browser views of the project window list the files anew
		MainPanel views = AppContext.getInstance().getViewManager();
		// Without a view manager the loop does nothing.
		for (int i = 0; views != null && i < views.getTabCount(); i++)
		{
			if (views.getComponentAt(i) instanceof BrowserView)
				((BrowserView) views.getComponentAt(i)).reload();
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == addButton)
			{
				// Adding a file leaves the dialog open.
				addFile(FileDialogs.chooseFile(null));
				return;
			}
			if (event.getSource() == importButton)
				importFiles();
			// Both Import and Cancel close the dialog; an exception while importing skips dispose
			// and leaves it open.
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
