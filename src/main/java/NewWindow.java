import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The modal dialog of the GLI import: the user names a new project (in AppContext.getRoot()) and adds its
 * SEG-Y files. With OK, registry is the task that builds the project from them and getPath the project's
 * folder; after Cancel registry is null.
 */
public class NewWindow extends JDialog implements ActionListener
{
	/** The task that builds the project; null until the user confirms. */
	public AbstractTask registry;

	protected String path;
	protected final JTextField nameField = new JTextField(20);
	protected final DefaultListModel<String> files = new DefaultListModel<String>();
	protected final JButton addButton = new JButton("+");
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	/**
	 * Shows the dialog; it returns once the user has closed it.
	 */
	public NewWindow()
	{
		try
		{
			addButton.addActionListener(this);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(nameField, 10);
			buttons.addComponent(addButton, 0);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(new JList<String>(files)), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// Modal: setVisible below blocks until dispose, so the constructor returns only once
			// the dialog is closed.
			setModalityType(ModalityType.APPLICATION_MODAL);
			// Closing the window acts as Cancel: registry stays null.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(500, 400);
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** The new project's folder. */
	public String getPath()
	{
		return path;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == addButton)
			{
				JFileChooser chooser = new JFileChooser();
				FileDialogs.configure(chooser);
				chooser.setMultiSelectionEnabled(true);
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				FileDialogs.remember(chooser);
				for (File file : chooser.getSelectedFiles())
					files.addElement(file.getAbsolutePath());
				// Adding files keeps the dialog open; every other button ends it.
				return;
			}
			if (event.getSource() == okButton)
			{
				// Null when the name gives no new project folder.
				String folder = ProjectConfig.newProjectFolder(nameField.getText());
				// A bad name or no files: beep and stay open with nothing set.
				if (folder == null || files.isEmpty())
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				ProjectConfig config = new ProjectConfig();
				// A copy of the list, so later changes to files do not reach the task.
				config.values.put(ProjectConfig.FILES, new ArrayList<String>(Collections.list(files.elements())));
				config.project = folder;
				registry = config;
				path = folder;
			}
			// Reached by OK with good input and by Cancel; only OK sets registry and path.
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
