/*
 * Prompts for a model name, three parameter titles and an orientation choice, and on OK writes
 * them into a new PointModel that is committed and saved. The name panel's notifier and the three
 * fields report changes back to this dialog. Every change reruns validateInputs, which keeps the
 * OK button enabled only while all four inputs pass. Callers build the dialog and call showDialog,
 * which blocks because the dialog is modal, then read confirmed and selectedId. All visible text
 * is taken from a static string table decoded at class load.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

//  class displays a model name prompt and saves the entered settings to a new model
public class SettingsDialog2 extends JDialog implements ActionListener,Observer {
     
  protected ValidatedNamePanel   inputGroup = new ValidatedNamePanel(3); // input panel
  protected JButton              okButton,cancelButton; // control buttons
  protected LabeledField            firstInput,secondInput,thirdInput;
  /**
   * The status label is created during instance field initialisation, which needs the string table
   * to be filled already; the static block always runs at class load, before any instance exists,
   * so this holds.
   */
  protected JLabel               statusLabel = new JLabel(strings[18],SwingConstants.CENTER); 
   
  protected ChoicePanel orientationBox;
  public    boolean                confirmed = false; // confirm if OK pressed 
  public String                 selectedId; 
    
  // instantiates dialog
  public SettingsDialog2(Frame owner) 
  {
    // The true flag makes the dialog modal, so setVisible(true) in showDialog does not return
    // until the dialog is disposed or hidden.
    super(owner,strings[11],true);     
    try {
    
      FormPanel mainPanel = FormPanel.create(0,null); 
      mainPanel.addComponent(inputGroup,0);
      inputGroup.type = SolverType.Geometry; 
      // Registering this dialog as an observer is what routes name edits to onValueChanged.
      inputGroup.getNotifier().addObserver(this);
      
      FormLayout layout = mainPanel.addGrid(3,strings[13],0);
      // Each field gets this dialog as its listener and one of the indices 0, 1 and 2 of the
      // three-slot grid.
      this.firstInput = new LabeledField(layout,0,strings[19],this);   
      this.secondInput = new LabeledField(layout,1,strings[8],this);   
      this.thirdInput = new LabeledField(layout,2,strings[17],this);  
        
      this.orientationBox = new ChoicePanel(Orientation.Horizontal,strings[15],strings[14],strings[6]);
      mainPanel.addComponent(orientationBox,0);    

      FormPanel controlPanel = mainPanel.addPanel(0,null,0);
      okButton = controlPanel.addButton(strings[12],this,0);
      cancelButton = controlPanel.addButton(strings[7],this,0);
      controlPanel.addComponent(statusLabel,10);
              
      getContentPane().setLayout(new BorderLayout());    
      getContentPane().add(mainPanel,BorderLayout.CENTER);    
      // Closing the window hides the dialog instead of disposing it and leaves confirmed false,
      // the same result as Cancel.
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE); 
      pack(); 
      // The packed width is increased by 200 pixels while the height stays packed; for example a
      // packed 400 by 300 dialog becomes 600 by 300.
      setSize(getSize().width + 200,getSize().height);    
      setLocationRelativeTo(null); 
      // Default texts are set after layout, and showDialog validates them before the dialog
      // appears.
      firstInput.textField.setText(strings[9]);
      secondInput.textField.setText(strings[16]);
      thirdInput.textField.setText(strings[5]);
    }
    catch(Exception e) { ErrorLog.log(e); }  
  } 
                     
  // gives error message feedback if conditions are not met
  protected void validateInputs()
  { 
    try {
      // The failure look is set first, so every early return leaves OK disabled with a red
      // message; only the path that passes all checks turns the text blue and enables OK again.
      statusLabel.setForeground(Color.red);
      okButton.setEnabled(false);
      // Checks run in the order name, first, second, third, and only the first failing one is
      // reported.
      if(!inputGroup.validateInput()) {
        statusLabel.setText(strings[2]);
      return;   } 
                  
      if(!firstInput.isInputValid()) {
       statusLabel.setText(strings[4]);
      return; }
      
      if(!secondInput.isInputValid()) {
       statusLabel.setText(strings[1]);
      return; }
      
      if(!thirdInput.isInputValid()) {
       statusLabel.setText(strings[0]);
      return; }

      statusLabel.setText(strings[3]);             
      statusLabel.setForeground(Color.blue);       
      okButton.setEnabled(true); 
    }
    catch(Exception e) { ErrorLog.log(e); }         
  }  
    
  // displays the dialog after validating condition of dialog to prevent empty entries
  public void showDialog()
  { 
    try {
      // Validating before display makes the OK button state match the default texts from the
      // start.
      validateInputs();
      setVisible(true);
      requestFocus();
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  // tests user control input for validity any time a new value is entered
  public void onValueChanged(Object sender,Object input)
  {
    try { 
      validateInputs();
    } 
    catch(Exception e) { ErrorLog.log(e); }
  } 
  
  // tests user control input for validity any time a new value is selected
  public void onItemChanged(ItemEvent event)
  {
    try { 
      validateInputs();
    } 
    catch(Exception e) { ErrorLog.log(e); }
  } 
   
  // saves settings to model
  protected void saveSettings() 
  { 
    PointModel model;
    
    // Any exception here is only logged, and actionPerformed still sets confirmed to true
    // afterwards.
    try {
      selectedId = inputGroup.getText();
      model = new PointModel(selectedId);
      // Two properties are stored: a source value and the creation time as Date.toString text.
      model.getProperties().put(strings[20],ColumnNames.SOURCE);          
      model.getProperties().put(strings[21],new Date().toString());   
    
      model.setTitle(PointModel.FIRST,firstInput.textField.getText());   // store parameter title
      model.setTitle(PointModel.SECOND,secondInput.textField.getText()); 
      model.setTitle(PointModel.THIRD,thirdInput.textField.getText());
      // Index 0 of the choice selects horizontal for all three parameters and any other index
      // selects vertical; the third parameter uses the value variant of each setter.
      if(orientationBox.getSelectedIndex() == 0) {
        model.getParameter(PointModel.FIRST).setHorizontal();
        model.getParameter(PointModel.SECOND).setHorizontal();
        model.getParameter(PointModel.THIRD).setHorizontalValue(); }
      else {
        model.getParameter(PointModel.FIRST).setVertical();
        model.getParameter(PointModel.SECOND).setVertical();
        model.getParameter(PointModel.THIRD).setVerticalValue(); }
      model.commit(); 
      model.save();         
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  // handles button events
  public void actionPerformed(ActionEvent event) 
  {
    try {        
      // Validation runs for every action event, even one from neither button, which returns right
      // after.
      validateInputs();
      if(event.getSource() != okButton)
        if(event.getSource() != cancelButton)
      return; 
      
      if(event.getSource() == okButton) {        
        saveSettings(); 
        // confirmed is set after saveSettings returns, so a caller sees true only once the save
        // attempt has finished.
        confirmed = true;   
      dispose(); } 
      else {
        confirmed = false;
      dispose(); }
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  private static final String[] strings;

  // decodes the string table
  static {
   // Decodes 22 strings into slots 0 to 21 in order by XORing each character with one of five keys
   // chosen by its position modulo 5, then interns each result.
   strings=new String[22];
   int slot=-1;
   int next=0;
   String source="";
   while(true){
    char[] chars=source.toCharArray();
    for(int more=1,pos=0;more!=0;++pos){
     if(pos>=chars.length){
      break;
     }
     char c = chars[pos];
     switch(pos%5){
      case 0:
       c^=118;
       break;
      case 1:
       c^=54;
       break;
      case 2:
       c^=86;
       break;
      case 3:
       c^=22;
       break;
      default:
       c^=116;
       break;
     }
     chars[pos]=c;
     more=next;
    }
    String t=new String(chars);
    t=t.intern();
    switch(slot){
     case 0:
      strings[1]=t;
      source="";
      slot=1;
      next=2;
      break;
     case 1:
      strings[2]=t;
      source="";
      slot=2;
      next=3;
      break;
     case 2:
      strings[3]=t;
      source="";
      slot=3;
      next=4;
      break;
     case 3:
      strings[4]=t;
      source="";
      slot=4;
      next=5;
      break;
     case 4:
      strings[5]=t;
      source="";
      slot=5;
      next=6;
      break;
     case 5:
      strings[6]=t;
      source="";
      slot=6;
      next=7;
      break;
     case 6:
      strings[7]=t;
      source="";
      slot=7;
      next=8;
      break;
     case 7:
      strings[8]=t;
      source="";
      slot=8;
      next=9;
      break;
     case 8:
      strings[9]=t;
      source="";
      slot=9;
      next=10;
      break;
     case 9:
      strings[10]=t;
      source="";
      slot=10;
      next=11;
      break;
     case 10:
      strings[11]=t;
      source="";
      slot=11;
      next=12;
      break;
     case 11:
      strings[12]=t;
      source="";
      slot=12;
      next=13;
      break;
     case 12:
      strings[13]=t;
      source="";
      slot=13;
      next=14;
      break;
     case 13:
      strings[14]=t;
      source="";
      slot=14;
      next=15;
      break;
     case 14:
      strings[15]=t;
      source="";
      slot=15;
      next=16;
      break;
     case 15:
      strings[16]=t;
      source="";
      slot=16;
      next=17;
      break;
     case 16:
      strings[17]=t;
      source="";
      slot=17;
      next=18;
      break;
     case 17:
      strings[18]=t;
      source="";
      slot=18;
      next=19;
      break;
     case 18:
      strings[19]=t;
      source="";
      slot=19;
      next=20;
      break;
     case 19:
      strings[20]=t;
      source="";
      slot=20;
      next=21;
      break;
     case 20:
      strings[21]=t;
      slot=-1;
      break;
     default:
      strings[0]=t;
      source="";
      slot=0;
      next=1;
      break;
    }
    if(slot==-1){
     break;
    }
   }
  }
}
