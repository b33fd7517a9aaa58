/*
 * Shows a modal dialog that collects options for a GridExporter task and queues that task on a new
 * TaskRegistry once the input passes validation. The constructor places the input panels above an
 * OK/Cancel row, sets the width to 650 and shows the dialog. Because the dialog is
 * application-modal, constructing it blocks until it is disposed. OK checks the choice panel and
 * the file name in nameInput, copies five values into the exporter's config and closes; Cancel
 * only closes.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

//====================================================================
public class SaveOptionsDialog extends JDialog implements ActionListener, Observer
//====================================================================
{

  /**
   * Filled through Base64.d and used by index: 0–4 are exporter config keys, 5 and 11 are button
   * texts, 6 and 9 are input labels, 7 and 8 are BorderLayout positions, and 10 is the title.
   */
  private static final String[] strings = 
 {
 Base64.d("Iw"),Base64.d("Jg"),Base64.d("CwE4BhY"),Base64.d("Iw"),Base64.d("CwEoBhsO"),Base64.d("AwEuHxwKD0sEHAcKAjcGAh8EBgw"),Base64.d("GwYn"),Base64.d("EQEtCQEHCDscAQ"),Base64.d("AQ8uAw"),Base64.d("AgwrARkNCQ"),Base64.d("CwERABw· »"),Base64.d("OBE6HwcGDT4" )};


  //---------------------------------------
  protected JButton okButton = new JButton(strings[5]);
  protected JButton cancelButton = new JButton(strings[11]);
  protected ControlBar nameInput;
  /**
   * Its validateInput must pass before OK will save.
   */
  protected ValidatedNamePanel choiceInput = new ValidatedNamePanel(3);
  protected LabeledTextField valueInput = new LabeledTextField(3, strings[9]);
  protected RadioChoicePanel optionInput = new RadioChoicePanel(3);
  //---------------------------------------

  //------------------------------------------------------------------
  public SaveOptionsDialog()
  //------------------------------------------------------------------
  {
    try
    {
      getContentPane().setLayout(new BorderLayout());
      
      FormPanel fullPanel = new FormPanel(Orientation.Vertical, 3, null);
      fullPanel.addComponent(choiceInput, 0);
      
      // Its text must be accepted by CsvParser.isValidFileName, and it becomes the value stored
      // under strings[4].
      nameInput = new ControlBar(false, 3, strings[6], this);
      fullPanel.addComponent(nameInput, 0);

      FormPanel valuesPanel = fullPanel.addPanel(Orientation.Horizontal, 3, null, 0);
      valuesPanel.addComponent(valueInput, 10);

      valuesPanel.addComponent(optionInput, 10);

      FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
      buttonPanel.addComponent(okButton, 0);
      buttonPanel.addComponent(cancelButton, 0);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      buttonPanel.addSpacing(10);

      this.getContentPane().add(fullPanel, strings[8]);
      this.getContentPane().add(buttonPanel, strings[7]);

      // Set before setVisible(true), which then blocks this constructor until the dialog is
      // disposed.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.pack();
      // pack fixes the height from the content, and the width is then forced to 650.
      this.setSize(650, this.getSize().height);
      this.setTitle(strings[10]);
      this.setLocationRelativeTo(null);

      this.setVisible(true);
      this.requestFocus();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  protected boolean isInputValid()
  //------------------------------------------------------------------
  {
    try
    {
      // Both checks must pass, and any exception counts as invalid input.
      if (!choiceInput.validateInput())
        return false;
      
      if (!CsvParser.isValidFileName(nameInput.getText()))
        return false;

      return true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return false;
  }


  //------------------------------------------------------------------
  @Override
  public void onValueChanged(Object source, Object item)
  //------------------------------------------------------------------
  {
  }


  //------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e)
  //------------------------------------------------------------------
  {
    try
    {
      if (e.getSource() == okButton)
      {
        // Invalid input leaves the dialog open so the user can correct it.
        if (!isInputValid())
          return;
        
        TaskRegistry taskreg = new TaskRegistry();
        GridExporter saveTask = new GridExporter();
        // The town name comes from ProjectState, not from any field in this dialog.
        String saveTownName = ProjectState.getTownName();
        saveTask.config.setValue(strings[2], saveTownName);
        saveTask.config.setValue(strings[1], choiceInput.getText());
        saveTask.config.setValue(strings[0], valueInput.getText());
        String optionText = optionInput.getSelectedText();
        saveTask.config.setValue(strings[3], optionText);
        saveTask.config.setValue(strings[4], nameInput.getText());
        // The task goes to a newly created registry, and the dialog closes right after queuing it.
        taskreg.addTask(saveTask);
        dispose();
      }

      // A separate if; any single event matches at most one of the two buttons.
      if (e.getSource() == cancelButton)
        dispose();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
}
