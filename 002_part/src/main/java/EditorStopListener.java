import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// stops cell editing when the editor fires an action
class EditorStopListener implements ActionListener {
  
  final CheckBoxCellEditor editor; 
   
  EditorStopListener(CheckBoxCellEditor editor)
  { 
    this.editor = editor; 
  }
  
  // handles editor stop event
  public void actionPerformed(ActionEvent event)
  {   
    editor.fireEditingStopped();  
  }
}
