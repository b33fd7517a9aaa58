import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ConvertColumnDialog
   extends JDialog
   implements ActionListener, ItemListener, ProgressListener, Observer {

   protected JButton okButton = new JButton(strings[6]);
   protected JButton cancelButton = new JButton(strings[5]);

   protected SelectionBox columnSelector = new SelectionBox();
   protected JTextField valueField = new JTextField("");
   protected JLabel statusLabel = new JLabel(" ");
   protected JProgressBar progressBar = new JProgressBar();
   public boolean completed = false;

   public ConvertColumnDialog() {

      try {

         getContentPane().setLayout(new BorderLayout());

         FormPanel formPanel = new FormPanel(Orientation.Vertical, 3, null);
         FormLayout formLayout = formPanel.addGrid(3, null, 0);

         formLayout.addRow(0, new JLabel(strings[7]), columnSelector);
         formLayout.addRow(1, new JLabel(strings[1]), valueField);

         columnSelector.setCaption(strings[4]);
         columnSelector.getNotifier().addObserver(this);
            
         formPanel.addComponent(statusLabel, 0);
         progressBar.setMaximum(1000);
         formPanel.addComponent(progressBar, 0);

         formPanel.addSpacing(10);

         FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
         buttonPanel.addComponent(okButton, 0);
         buttonPanel.addComponent(cancelButton, 0);

         okButton.addActionListener(this);
         cancelButton.addActionListener(this);
         
         buttonPanel.addSpacing(10);

         getContentPane().add(formPanel, BorderLayout.CENTER);
         getContentPane().add(buttonPanel, BorderLayout.SOUTH);

         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         setDefaultCloseOperation(HIDE_ON_CLOSE);

         pack();
         setSize(getSize().width + 50, getSize().height);  // add extra width
         setTitle(strings[2]);
                     
         setLocationRelativeTo(null);

      } catch (Exception e) {     
         ErrorLog.log(e);
      }

   }


   @Override
   public void setProgress(double progress) {
      try {
         double p = Math.min(Math.max(progress, 0), 99.99);
         progressBar.setValue(((int) (p*10.0)));
         progressBar.paintImmediately(0, 0, 500, 30);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public void setMessage(String message) {
   }

   protected Database getOutput() {
      try {
         return AppContext.getInstance().getDataSource();
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }


   @Override
   public void itemStateChanged(ItemEvent e) {
   }

   protected void loadColumns() {
      try {
         DataTable table = AppContext.getInstance().getDataManager().getTable();
         Object rowInfo = null;     
         ArrayList<String> columnNames = table.getColumnNames();
         columnSelector.setItems(columnNames);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public void open() {
      try {
         completed = false;
         this.loadColumns();
         progressBar.setValue(0);
         validateInput();
         setVisible(true);
         requestFocus();
      } catch (Exception e) {     
         ErrorLog.log(e);
      }
   }  // end open
   
   protected boolean validateInput() {
      try {

         String columnName = columnSelector.getSelectedItem();
         boolean columnNameOK = !(    columnName.equalsIgnoreCase(strings[17])
                                   || columnName.equalsIgnoreCase(strings[14])
                                   || columnName.equalsIgnoreCase(strings[11])
                                   || columnName.equalsIgnoreCase(strings[13])
                                   || columnName.equalsIgnoreCase(strings[16])
                                   || columnName.equalsIgnoreCase(strings[10])
                                   );
         
         if (columnNameOK) {
            okButton.setEnabled(true);
            statusLabel.setText(strings[12]);
            return true;
         } else {
            okButton.setEnabled(false);
            statusLabel.setText(strings[15]);
            statusLabel.setForeground(Color.red);
            return false;
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }
   }  // end validateInput

   public void onValueChanged(Object source, Object payload) {
      try {
         validateInput();
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   protected void convertColumn() {
      
      try {

         if (!validateInput()) {
            return;
         }

         String columnName = columnSelector.getSelectedItem();

         boolean cancelAction
             = (JOptionPane.showConfirmDialog
               (this,
                strings[9]
                   + columnName + "",
                strings[8],
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null
                )
               ) != JOptionPane.YES_OPTION;
         if (cancelAction) {
            return;
         }

         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         DataTable table = AppContext.getInstance().getDataManager().getTable();
         int columnIndex = table.getColumnIndex(columnName);
         ColumnType columnType = table.getColumnType(columnIndex);

         if (columnType == ColumnType.Int || columnType == ColumnType.Short) {
            int newColumnValue = SwingUtil.readIntFieldClamped(valueField, 0, -100000000, 100000000);
            for(long r=0; r < table.getRowCount(); r++) {
               table.setInt(r, columnIndex, newColumnValue);
               // progress update here
               if (r%10000==0) {
                  this.setProgress(100.0 * r / table.getRowCount());
               }
            }
         } else {
            float newColumnValue = (float) SwingUtil.readDoubleFieldClamped(valueField, 0.0, -1E08, 1E08);
            for(long r=0; r < table.getRowCount(); r++) {
               table.setFloat(r, columnIndex, newColumnValue);
               // progress update here
               if (r%10000 == 0) {
                  this.setProgress(100.0 * r / table.getRowCount());
               }
            }
         }

         // recompute col stats 
         table.updateStats();

         setCursor(Cursor.getDefaultCursor());
         progressBar.setValue(0);
         
         completed = true;
         
         dispose();

      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }  // end convertColumn

   @Override
   public void actionPerformed(ActionEvent e) {

      try {

         if (e.getSource() == okButton) {
            this.convertColumn();
         } else if (e.getSource() == cancelButton) {
            dispose();
         }

      } catch (Exception ex) {
         setCursor(Cursor.getDefaultCursor());
         ErrorLog.log(ex);
      }

   }  // end actionPerformed

   private static final String[] strings;
   static {
   String[] strings_enc = new String[18];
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
   if(keys_end == 1) {
     keys_left = 0;
   } else {
     keys_left = 1;
   }
   while(true) {
     if(keys_left == 0) {
       // decrypt one character with the five-value key
       keys_out[keys_index] ^= (char)switch(keys_index % 5) {
         case 0: yield 0x42;
         case 1: yield 0x16;
         case 2: yield 0x47;
         case 3: yield 0x77;
         default: yield 0x04;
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
           strings_out = strings_enc;
           strings_index = 11;
           strings_cur = "";
           strings_state = 10;
           continue string_decoder;
         case 10: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 12;
           strings_cur = "";
           strings_state = 11;
           continue string_decoder;
         case 11: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 13;
           strings_cur = "";
           strings_state = 12;
           continue string_decoder;
         case 12: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 14;
           strings_cur = "";
           strings_state = 13;
           continue string_decoder;
         case 13: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 15;
           strings_cur = "";
           strings_state = 14;
           continue string_decoder;
         case 14: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 16;
           strings_cur = "";
           strings_state = 15;
           continue string_decoder;
         case 15: strings_out[strings_index] = strings_cur;
           strings_out = strings_enc;
           strings_index = 17;
           strings_cur = "";
           strings_state = 16;
           continue string_decoder;
         case 16: strings_out[strings_index] = strings_cur;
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
