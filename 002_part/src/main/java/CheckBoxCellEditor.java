/*
 * Table cell editor that shows a button in place of the check box it is given. When the table asks
 * for the edited value of a cell holding a Descriptor in the Working state, it runs a TaskStopper
 * and, if that succeeds, reloads through AppRegistry by the descriptor's key. Other states, and
 * any state while Descriptor.debugMode is set, show an information dialog built from the static
 * strings. The editing flag is set when the button is handed out and cleared on read or stop, so
 * each activation acts at most once.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor
{
 protected JButton button;
 private String text;
 private boolean editing;
 private Object value;
 public CheckBoxCellEditor(JCheckBox checkBox)
 {
  super(checkBox);

  button = new JButton();
  button.setOpaque(true);
  // Clicks on the button go to an EditorStopListener that holds this editor.
  button.addActionListener(new EditorStopListener(this));
 }

 @Override
 public Component getTableCellEditorComponent(JTable table,
  Object value,
  boolean isSelected,
  int row,
  int column)
 {
  if (isSelected)
  {
   button.setForeground(table.getSelectionForeground());
   button.setBackground(table.getSelectionBackground());

   // With debugMode set, a selected cell keeps the table's normal colours instead of the selection
   // colours.
   if (Descriptor.debugMode)
   {
    button.setForeground(table.getForeground());
    button.setBackground(table.getBackground());
   }
  }
  else
  {
   button.setForeground(table.getForeground());
   button.setBackground(table.getBackground());
  }
  // A null cell value shows as empty text, so the copy made in getCellEditorValue never sees null.
  text = (value == null) ? "" : value.toString();
  button.setText(text);
  editing = true;
  this.value = value;
  return button;
 }

 @Override
 public Object getCellEditorValue()
 {
  // Editing is cleared at the end of this method, so a second read only returns the text and does
  // not repeat the stop or the dialog.
  if (editing &&
    (value instanceof Descriptor))
  {
   Descriptor dd = (Descriptor) value;
   TaskRunStatus status = dd.getState();
   if (status == TaskRunStatus.Working)
   {
    TaskStopper runner = new TaskStopper(dd.getSource(), dd.getTarget(), dd.getKey());
    runner.execute();
    if (runner.succeeded())
    {

     AppRegistry.getInstance().load(dd.getKey());

    }
   }
   // the message is also shown for a working task while the flag is set
   if (status != TaskRunStatus.Working || Descriptor.debugMode)
   {
    String msg = strings[2] + dd.getState().toString() + strings[0];
    JOptionPane.showMessageDialog(null, msg + "\n" + strings[1], "",
      JOptionPane.INFORMATION_MESSAGE);
   }
  }

  editing = false;
  // Returns a new copy of the shown text, not the cell object, whichever branch ran.
  return new String(text);
 }
 @Override
 public boolean stopCellEditing()
 {
  // The flag is cleared before delegating, so a later value read does nothing but return the text.
  editing = false;
  return super.stopCellEditing();
 }
 @Override
 protected void fireEditingStopped() {
  super.fireEditingStopped();
 }
 private static final String strings[];
 static {
  String temp[] = new String[3];
  temp[0] = decode("");
  temp[1] = decode("");
  temp[2] = decode("");
  strings = temp;
 }
 /**
  * XORs each character with a key that cycles through five values by position, then interns the
  * result; applying it twice gives the input back.
  */
 private static String decode(String input)
 {
  char[] chars = input.toCharArray();
  for (int n = 0; n < chars.length; n++)
  {
   int key;
   switch (n % 5)
   {
   case 0: key = 38; break;
   case 1: key = 47; break;
   case 2: key = 18; break;
   case 3: key = 46; break;
   default: key = 4; break;
   }
   chars[n] = (char) (chars[n] ^ key);
  }
  return new String(chars).intern();
 }
}
