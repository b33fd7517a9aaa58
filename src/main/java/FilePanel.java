import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Wizard page that names the new project (the model's sourcePath) and chooses the SEG-Y files to
 * import (its files). A file chosen or typed in the bar joins the list; the input is valid when the
 * name can be a file name and the list holds at least one file, each of which exists.
 */
public class FilePanel extends FormPanel implements Configurable, Observer, ActionListener
{
	protected SegyImportSettings model;

	protected JTextField nameField;
	protected ControlBar fileBar;
	protected final DefaultListModel<String> fileList = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(fileList);
	protected JButton removeButton;
	protected final JLabel statusLabel = new JLabel(" ");

	public FilePanel(SegyImportSettings model)
	{
		// Each step below is inside the try, so a failure is logged and the panel keeps what was
		// built so far.
		super(Orientation.Vertical, 3, null);
		try
		{
			this.model = model;
			nameField = addTextField("Project", "", null);
			fileBar = new ControlBar(false, 3, "SEG-Y file", this);
			addComponent(fileBar, 0);
			addComponent(new JScrollPane(list), 10);
			removeButton = addButton("Remove", this, 0);
			addComponent(statusLabel, 0);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** A path chosen or typed in the file bar joins the list. */
	@Override
	public void onValueChanged(Object source, Object arg)
	{
		try
		{
			String path = fileBar.getText().trim();
			// Empty input and paths already listed are ignored, so each file appears once.
			if (path.length() > 0 && !fileList.contains(path))
				fileList.addElement(path);
			// Called only to update the status line; its result is not needed here.
			isInputValid();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Remove drops the selected files from the list. */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Only Remove is handled; other actions reaching this listener are ignored.
			if (e.getSource() != removeButton)
				return;
			// getSelectedValuesList returns a new list, so removing elements while looping does
			// not disturb it.
			for (String path : list.getSelectedValuesList())
				fileList.removeElement(path);
			isInputValid();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			nameField.setText(model.sourcePath);
			// Cleared first, so the list mirrors model.files rather than adding to it.
			fileList.clear();
			for (String path : model.files)
				fileList.addElement(path);
			isInputValid();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void apply()
	{
		try
		{
			model.sourcePath = nameField.getText().trim();
			// Replaced rather than merged: the model ends with exactly the listed files, in list
			// order.
			model.files.clear();
			for (int i = 0; i < fileList.size(); i++)
				model.files.add(fileList.get(i));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public Notifier getNotifier()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		// Red is set for every message; the blank text on success shows nothing.
		statusLabel.setForeground(Color.red);
		if (!CsvParser.isValidFileName(nameField.getText().trim()))
		{
			statusLabel.setText("The project needs a name that can be a file name.");
			return false;
		}
		if (fileList.isEmpty())
		{
			statusLabel.setText("Choose at least one file.");
			return false;
		}
		for (int i = 0; i < fileList.size(); i++)
		{
			// Checked on every call, so a file deleted since it was added makes the input invalid.
			if (!FileUtil.isFile(fileList.get(i)))
			{
				statusLabel.setText("No such file: " + fileList.get(i));
				return false;
			}
		}
		statusLabel.setText(" ");
		return true;
	}
}
