import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** dialog for choosing a type and entering a value */
public class SettingsDialog3 extends JDialog implements ActionListener,Observer
{
    /** settings that the dialog reads and writes */
    protected AppContext settings;
    protected ChoicePanel typeChooser;
    protected JTextField nameField= new JTextField(strings[6]);
    protected JButton okButton= new JButton(strings[0]);
    protected JButton cancelButton= new JButton(strings[5]);
    /** set to true if the user presses OK */
    public boolean confirmed= false;
    private static final String[] strings;

    static
    {
        String[] encoded= {"", "", "", "", "", "", "", ""};

        strings= new String[encoded.length];
        for (int index= 0; index<encoded.length; index++)
        {
            strings[index]= decode(encoded[index]);
        }
    }

    /** XORs every character with a repeating five value key */
    private static String decode(String text)
    {
        int[] key= {51, 73, 42, 83, 117};
        char[] chars= text.toCharArray();

        for (int index= 0; index<chars.length; index++)
        {
            chars[index]= (char) (chars[index] ^ key[index % 5]);
        }

        return new String(chars).intern();
    }

    public SettingsDialog3()
    {
        try
        {
            // initialize the content of the dialog
            this.settings= AppContext.getInstance();

            getContentPane().setLayout(new BorderLayout());

            // add controls to the first panel
            FormPanel panel= new FormPanel(Orientation.Vertical, 3, null);

            typeChooser= new ChoicePanel(Orientation.Vertical, strings[3], ChoiceOption.values()[0].Description, ChoiceOption.values()[1].Description,
                    ChoiceOption.values()[2].Description);

            // add various controls
            panel.addComponent(typeChooser, 0);
            panel.addLabeled(new JLabel(strings[2]), 0, nameField, 11);

            // add the OK and Cancel buttons
            FormPanel panel2= new FormPanel(Orientation.Horizontal, 3, null);

            panel2.addComponent(okButton, 0);
            panel2.addComponent(cancelButton, 0);
            panel2.addFiller(10);

            // hook the buttons
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // add stuff to the content pane
            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(panel2, BorderLayout.SOUTH);

            // set display properties
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();

            // set the window title and location
            setTitle(strings[4]);
            setLocationRelativeTo(null);
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /** copies the value and type from the settings and shows the dialog */
    public void loadValues()
    {
        try
        {
            // reset the result until the user clicks OK
            this.confirmed= false;

            try
            {
                // load the value
                this.nameField.setText(Double.toString(this.settings.getValue()));
            }
            catch (Exception x)
            {
            }

            try
            {
                // select the type
                this.typeChooser.selectIndex(Converter.toIndex(this.settings.getType()));
            }
            catch (Exception x)
            {
            }

            // make the window visible
            setVisible(true);
            requestFocus();
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }

    /*
     * Observer
     */

    /** no-op */
    public void onValueChanged(Object a, Object b)
    {
    }

    /*
     * ActionListener
     */

    /** stores the values on OK and closes the dialog on OK or Cancel
    @param e
        information about the event
    */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource()==this.okButton)
            {
                // forward the type
                this.settings.setChoice(Converter.toOption(this.typeChooser.getSelectedIndex()));

                // forward the value
                double rate= SwingUtil.readDoubleFieldClamped(this.nameField, 5000, 100, 12000);

                this.settings.setValue(rate);

                // set the result and close the dialog
                this.confirmed= true;

                dispose();
            }

            if (e.getSource()==this.cancelButton)
            {
                // close the dialog
                dispose();
            }
        }
        catch (Exception x)
        {
            ErrorLog.log(x);
        }
    }
}
