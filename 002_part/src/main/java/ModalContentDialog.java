/*
 * Hosts a ContentPanel in an application-modal dialog that is built and shown inside its own
 * constructor, so the constructor does not return until the dialog is disposed. The panel reports
 * back through the ContentPanelListener callbacks: cancel disposes the dialog, and finish prints a
 * table string to standard output and then disposes. Value-change and action messages are accepted
 * but ignored. Dialog text comes from a static string table filled once at class load.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

// class displays a modal dialog hosting a content panel
public class ModalContentDialog extends JDialog implements ActionListener,Observer,ContentPanelListener {
     
  protected ContentPanel contentPanel; 
  protected int                 mode = 0; 
 
  // instantiates and shows the dialog
  public ModalContentDialog(boolean enableFactories,boolean rebuildPatches) 
  {   
    try {
      // The dialog passes itself as the panel's listener, which is how onCancel and onFinish are
      // reached.
      contentPanel = new ContentPanel(enableFactories,this,rebuildPatches);
      getContentPane().setLayout(new BorderLayout());      
      getContentPane().add(contentPanel,BorderLayout.CENTER);           
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setSize(650,750);
      setTitle(strings[1]);
      setLocationRelativeTo(null);
      // Because the dialog is modal, this call blocks until dispose runs, so requestFocus executes
      // only after the dialog has closed.
      setVisible(true); 
      requestFocus();        
    }
    catch(Exception e) { ErrorLog.log(e); }  
  } 
                     
  // ignores value change messages
  public void onValueChanged(Object sender,Object property)
  {
  } 
  
  // receives cancel messages from contained panels  
  @Override
  public void onCancel(ContentPanel panel)
  {
    try { 
      dispose();      
    }
    catch(Exception e) { ErrorLog.log(e); }
  }
  
  // receives finish messages from contained panels   
  @Override
  public void onFinish(ContentPanel panel)
  {
    try { 
    
      System.out.println(strings[0]); 
    dispose(); 
    }
    catch(Exception e) { ErrorLog.log(e); } 
  } 
  
   public void actionPerformed(ActionEvent event) {} // ignored
    
   private static final String[] strings;

   // decodes the string table
   static {
    // Each character is XORed with one of five keys picked by its position modulo 5, and the
    // decoded strings are interned and stored in slots 0, 1 and 2 in that order.
    strings=new String[3];
    int next=0;
    int slot=-1;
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
        c^=44;
        break;
       case 1:
        c^=123;
        break;
       case 2:
        c^=11;
        break;
       case 3:
        c^=72;
        break;
       default:
        c^=81;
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
