// Folder layout: a project is a folder in AppContext.getRoot() (the folder holding the open project, else the working folder), named as the project.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A modal dialog that lets the user pick one of the projects to open, and whether to open it
 * read-only. With OK the chosen project's folder goes into AppContext's sharedValues under
 * PROJECT_KEY, where the launcher reads it.
 */
public class ProjectSelector extends JDialog implements ActionListener
{
	/** Key of the chosen project's folder in sharedValues: the launcher reads it under its string table entry 5, blank in this copy. */
	public static final String PROJECT_KEY = "";

	/** True once the user chose a project with OK. */
	public boolean accepted;

	/** True if the chosen project is to be opened read-only. */
	public boolean readOnly;

	protected final String root = AppContext.getRoot();
	protected final DefaultListModel<String> names = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(names);
	protected final JCheckBox readOnlyBox = new JCheckBox("Read only");
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	/**
	 * Shows the dialog; it returns once the user has closed it.
	 * @param readOnly the read-only choice offered first
	 */
	public ProjectSelector(boolean readOnly)
	{
		// Everything, showing the dialog included, runs here, so an error while building it is
		// logged and the dialog stays unaccepted.
		try
		{
			this.readOnly = readOnly;
			for (String name : listProjects(root))
			{
				names.addElement(name);
			}
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// OK is usable only while a row is selected, so actionPerformed never stores a path
			// for no selection.
			list.addListSelectionListener(e -> okButton.setEnabled(list.getSelectedIndex() >= 0));
			list.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// A double-click goes through the OK button, so it takes the same path as
					// clicking OK and does nothing while OK is disabled.
					if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0)
						okButton.doClick();
				}
			});
			readOnlyBox.setSelected(readOnly);
			// No row is selected yet; the selection listener turns OK on.
			okButton.setEnabled(false);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(readOnlyBox, 0);
			buttons.addFiller(10);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);

			// An application-modal dialog's setVisible(true) blocks until it is disposed, so all
			// set-up must come first, and accepted and readOnly are final when the constructor
			// returns.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(400, 450);
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** The names of the projects in the folder, sorted. */
	public static ArrayList<String> listProjects(String root)
	{
		ArrayList<String> projects = new ArrayList<String>();
		for (String name : FileUtil.listFiles(root, false))
		{
			// Only folders count as projects; plain files in the root are skipped.
			if (FileUtil.isDirectory(FileUtil.combine(root, name)))
				projects.add(name);
		}
		// Natural String order, so upper-case names sort before lower-case ones.
		Collections.sort(projects);
		return projects;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == okButton)
			{
				// The full folder path under root is stored, not the bare name.
				AppContext.getInstance().sharedValues.put(PROJECT_KEY, FileUtil.combine(root, list.getSelectedValue()));
				readOnly = readOnlyBox.isSelected();
				accepted = true;
			}
			// Both buttons close the dialog; with Cancel, accepted stays false and sharedValues is
			// left unchanged.
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
