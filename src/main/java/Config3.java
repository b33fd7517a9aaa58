import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The modal dialog of the merge: the user picks two or more projects (of AppContext3.getRoot()) and names the
 * new project. With OK the task registry holds the task that builds the new project from the files of all of
 * them, with the import settings of the first; after Cancel there is no registry.
 */
public class Config3 extends JDialog implements ActionListener
{
	protected final String root = AppContext3.getRoot();
	protected final JList<String> list = new JList<String>(ProjectSelector.listProjects(root).toArray(new String[0]));
	protected final JTextField nameField = new JTextField(20);
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	protected TaskRegistry registry;
	protected String projectPath;

	/**
	 * Shows the dialog; it returns once the user has closed it.
	 */
	public Config3()
	{
		try
		{
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(nameField, 10);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(450, 450);
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** The registry of the merge task; null when the user cancelled. */
	public TaskRegistry getTaskRegistry()
	{
		return registry;
	}

	/** The new project's folder. */
	public String getProjectPath()
	{
		return projectPath;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == okButton)
			{
				String folder = ProjectConfig.newProjectFolder(nameField.getText());
				List<String> projects = list.getSelectedValuesList();
				if (folder == null || projects.size() < 2)
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				ProjectConfig config = ProjectConfig.fromProject(FileUtil.combine(root, projects.get(0)));
				ArrayList<String> files = config.getFiles();
				for (String project : projects.subList(1, projects.size()))
					files.addAll(ProjectConfig.fromProject(FileUtil.combine(root, project)).getFiles());
				config.values.put(ProjectConfig.FILES, files);
				config.project = folder;
				registry = new TaskRegistry();
				registry.addTask(config);
				projectPath = folder;
			}
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
