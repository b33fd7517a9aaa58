import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OrderDialog
extends JDialog
implements ActionListener, Observer
{
  protected JButton closeButton = new JButton(strings[9]);
  protected ArrayList<JButton> orderButtons = new ArrayList<JButton>();
  protected ArrayList<JTextField> quantityFields = new ArrayList<JTextField>();

  public OrderDialog() {
    try {
      
      getContentPane().setLayout(new BorderLayout());
      FormLayout formLayout = new FormLayout(3);
      
      int numSignals = AppContext.getInstance().getModel().getSignals().count();
      int row_index = 0;
      for (int i = 1; i <= numSignals; i++) {
        
        String ss = String.format(strings[7], i);
        JTextField quantityField = new JTextField(strings[5]);
        JButton orderButton = new JButton(strings[10]);
        orderButton.addActionListener(this);
        orderButtons.add(orderButton);        
        quantityFields.add(quantityField);
        
        formLayout.addCell(new JLabel(ss), row_index, 0, 1.0, 0.0);
        formLayout.addCell(quantityField, row_index, 1, 1.0, 2.0);
        formLayout.addCell(orderButton, row_index, 2, 1.0, 0.0);
        
        row_index++;
        
      }
      
      FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
      buttonPanel.addSpacing(10);
      buttonPanel.addComponent(closeButton, 0);
      buttonPanel.addSpacing(10);
      
      closeButton.addActionListener(this);
      
      getContentPane().add(formLayout, strings[8]);
      getContentPane().add(buttonPanel, strings[6]);
      
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      pack();
      setSize(getSize().width + 100, getSize().height);  // add extra width
      setTitle(strings[4]);
                     
      setLocationRelativeTo(null);
      setVisible(true);
      requestFocus();

    } catch (Exception e) {     
      ErrorLog.log(e);
    }
  } // end OrderDialog

  public void onValueChanged(Object source, Object payload) {
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {

    try {
    
      AppContext appContext = AppContext.getInstance();
    
      for (int i=0; i < orderButtons.size(); i++) {
        
        if (e.getSource() == orderButtons.get(i)) {
          
          double quantity = SwingUtil.readDoubleFieldClamped(quantityFields.get(i), 2000.0, 10.0, 50000);
          String signalName = ColumnNames.getName(i + 1);
          
          String command = String.format(strings[3], signalName, quantity);
          appContext.getOutput().print(command);
          
          String logmsg = String.format(strings[2], signalName, quantity);          
          appContext.getOutput().print(logmsg);
          
          appContext.refresh();
          Report report = appContext.getReportPanel().newReport();
          report.setTitle(strings[0]);
          report.addLine(signalName + strings[1] + Double.toString(quantity));          
          
        }
        
      }
      
      if (e.getSource() == closeButton) {
        dispose();
      }
    
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }

  }

  private static final String[] strings;
  static {
  String[] strings_enc = new String[11];
  String[] strings_out = strings_enc;
  int strings_index = 0;
  String strings_cur = "";
  int strings_state = -1;
  string_decoder : while (true) {
  int state = strings_state;
  char[] keys = strings_cur.toCharArray();
  int keys_end = keys.length;
  int keys_index = 0;
  char[] keys_out = keys;
  int keys_left;
  if(keys_end <= 1) {
    keys_left = 0;
  } else {
    keys_left = 1;
  }
  while(true) {
    if(keys_left == 0) {
      // decrypt one character with the five-value key
      keys_out[keys_index] ^= (char)switch(keys_index % 5) {
        case 0: yield 0x0C;
        case 1: yield 0x39;
        case 2: yield 0x6F;
        case 3: yield 0x0B;
        default: yield 0x1A;
      };
      keys_index++;
      keys_left = 1;
      continue;
    } // end decrypt
    if(keys_end <= keys_index) {
      strings_cur = new String(keys_out).intern();
      switch(state) {
        case 0: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 2;
          strings_cur = "";
          strings_state = 1;
          continue string_decoder;
        case 1: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 3;
          strings_cur = "";
          strings_state = 2;
          continue string_decoder;
        case 2: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 4;
          strings_cur = "";
          strings_state = 3;
          continue string_decoder;
        case 3: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 5;
          strings_cur = "";
          strings_state = 4;
          continue string_decoder;
        case 4: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 6;
          strings_cur = "";
          strings_state = 5;
          continue string_decoder;
        case 5: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 7;
          strings_cur = "";
          strings_state = 6;
          continue string_decoder;
        case 6: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 8;
          strings_cur = "";
          strings_state = 7;
          continue string_decoder;
        case 7: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 9;
          strings_cur = "";
          strings_state = 8;
          continue string_decoder;
        case 8: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 10;
          strings_cur = "";
          strings_state = 9;
          continue string_decoder;
        case 9: strings_out[strings_index] = strings_cur;
          break string_decoder;
        default: strings_out[strings_index] = strings_cur;
          strings_out = strings_enc;
          strings_index = 1;
          strings_cur = "";
          strings_state = 0;
          continue string_decoder;
      }
    }
    keys_left = 0;
  }
  } // end strings decoder
  
      strings = strings_out;
  }
}
