/*
 * Modal dialog that loads a separate copy of the profile table named by the calibrator, shows it
 * in an editable table, and keeps OK enabled only while the copy passes validation. The
 * constructor loads the data, registers itself as observer so model changes can rerun
 * validateInputs, builds the layout and shows the dialog, which blocks there because it is
 * application-modal. actionPerformed routes the buttons: export writes the copy to a chosen file,
 * import replaces it from one and revalidates, load feeds parsed CSV into it, OK installs it into
 * the calibrator and closes, and Close closes without installing. saved tells whether the last
 * action was a completed OK.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

//============================================================================================
//	public class SetupDialog extends JDialog ... implements Observer
//============================================================================================

public class SetupDialog extends JDialog implements ActionListener, Observer
{
	// Modal dialog for editing and saving the profile table.

	protected AppContext session;
	protected Calibrator profileCache;	// current profile table values
	protected LayeredVelocityModel profileData;	// profile table data being edited
	protected ProfileTable profileTable;	// parameter display object
	/**
	 * Shows the validation outcome: red text for a failure, blue for success.
	 */
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	protected JButton okButton = new JButton(strings[7]);
	protected JButton closeButton = new JButton(strings[11]);
	protected JButton loadButton = new JButton(strings[8]);
	protected JButton importButton = new JButton(strings[12]);
	protected JButton exportButton = new JButton(strings[9]);
        
	/**
	 * Reset to false at the start of every action and set true only near the end of the OK branch.
	 */
	public boolean saved = false;
	
	//================================================================================================
	//	public SetupDialog...  ()
	//================================================================================================
	
	public SetupDialog(ViewContext where)
	{
            super();
            try {

                // save local dataset references

                session = AppContext.getInstance();
                // The calibrator holds the live table; edits go to profileData and reach the
                // calibrator only through setTable on OK.
                profileCache = session.getCalibrator();

                // load a local copy of the data from the current file

                String filename = profileCache.getTableKey();

                // Loading a separate model from the calibrator's table key keeps edits off the
                // live table until OK copies them back.
                profileData = new LayeredVelocityModel();
                profileData.load(filename);
                // Registered as observer so changes to the model can reach onValueChanged and
                // rerun validation.
                profileData.addObserver(this);

                // create frame window

                getContentPane().setLayout(new BorderLayout());

                // create profileData table

                profileTable = new ProfileTable(profileData, where);

                // display local status

                LayoutUtil.setFontStyle(statusLabel, Font.ITALIC);

                // top-level control panel

                FormPanel controlPanel= new FormPanel(Orientation.Horizontal,3,null);
                // Order of addition sets the layout: OK and Close, then the status label with
                // weight 10 against the buttons' 0, then load, import and export.
                controlPanel.addComponent(okButton, 0);
                controlPanel.addComponent(closeButton, 0);
                controlPanel.addComponent(statusLabel, 10);
                controlPanel.addComponent(loadButton, 0);
                controlPanel.addComponent(importButton, 0);
                controlPanel.addComponent(exportButton, 0);

                // action listeners

                okButton.addActionListener(this);
                closeButton.addActionListener(this);
                loadButton.addActionListener(this);
                importButton.addActionListener(this);
                exportButton.addActionListener(this);

                // layout parameters table and actions panel

                getContentPane().add(profileTable, BorderLayout.CENTER);
                getContentPane().add(controlPanel, BorderLayout.SOUTH);

                // Validating before showing sets the initial OK state and status text, since a new
                // JButton starts enabled.
                validateInputs();
                // Modality must be set before setVisible; once shown, setVisible blocks this
                // constructor until the dialog is disposed.
                setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                setSize(1150,850);

                // set window properties

                setTitle(strings[10]);
                setLocationRelativeTo(null);
                setVisible(true);
                requestFocus();
            }

            catch(Exception err) { ErrorLog.log(err); }
	}
	
	//================================================================================================
	//	protected boolean validateInputs () {
	//================================================================================================
	
    protected boolean validateInputs()
    {
		// checks profileData table contents
		// and activates/deactivates OK Button
        boolean debugging = DebugFlags.enabled;
        try {

            // OK is disabled first so every early return, and the exception path, leaves it off;
            // only a full pass re-enables it.
            okButton.setEnabled(false);

            // dataset has some profiles?

            int n = profileData.getProfileCount();
            // A model with no profiles fails immediately.
            if (n < 1) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[5]);
                return false;
            }

            // validate profiles

            for (int i=1; i<n; ++i)
            {
                if (!profileData.isProfileValid(i))
                {
                    statusLabel.setForeground(Color.RED);
                    // The message joins the profile count and the failing index; for example n = 5
                    // and i = 3 gives strings[3] + "5" + strings[6] + "3".
                    statusLabel.setText(strings[3]+
                    								Integer.toString(n)+strings[6]+Integer.toString(i));
                    return false;
                }
                if (debugging) break;
            }
		
            // overall dataset check

            if (!profileData.validate()) {
                statusLabel.setForeground(Color.RED);
                // For a whole-table failure the model supplies its own explanation text.
                statusLabel.setText(profileData.validationMessage);
                return false;
            }	

            // dataset valid

            statusLabel.setForeground(Color.BLUE);
            statusLabel.setText(strings[4]);
            okButton.setEnabled(true);
            return true;
        }
        catch (Exception err) { ErrorLog.log(err); }
		
        // An exception anywhere counts as invalid, with OK left disabled.
        return false;
    }

    //================================================================================================
    //	public void onDataChanged (Object...)
    //================================================================================================
	
    public void onValueChanged(Object source, Object property)
    {
        // revalidate when the edited data changes

        try {
            // Only notifications from the edited copy trigger revalidation; other sources are
            // ignored.
            if (source == profileData) validateInputs();
        }
        catch (Exception err) { ErrorLog.log(err); }
    }
	
    //================================================================================================
    //	public void actionPerformed (ActionEvent e) {
    //================================================================================================
	
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {

            saved = false;
            if (e.getSource() == exportButton)
            {
                // write table contents to the chosen file

                String filename = FileDialogs.chooseFile(null);
                // A null filename ends the action with nothing written.
                if (filename == null) return;

                profileData.save(filename);
                // The table view is refreshed after saving the model to the chosen file.
                profileTable.refresh();
                return;

            }

            if (e.getSource() == importButton)
            {
                // choose file to load

                String filename = FileDialogs.chooseFile(null);
                if (filename == null) return;

                // profileData table updated from file

                profileData.load(filename);
                // The view is refreshed before validation so it shows the loaded rows whatever the
                // validation result.
                profileTable.refresh();

                // revalidate updated values

                validateInputs();
                return;

            }

            if (e.getSource() == loadButton)
            {
                String filename = FileDialogs.chooseFile((String)null);
                if (filename != null)
                {
                    // The chosen file is parsed and the text handed to the model; unlike import,
                    // this branch calls neither refresh nor validateInputs itself.
                    String imported = CsvParser.parseFile(filename, strings[0]);
                    profileData.importData(imported);
                }
                return;

            }

            // stopEditing runs before setTable so the copied model reflects the table's pending
            // edits.
            if (e.getSource() == okButton)
            {
                // save data to (local) profile manager

                profileTable.stopEditing();
                profileCache.setTable(profileData);
                // A Yes answer runs refreshAll; a No answer runs resetFromEnd and refreshEntries
                // instead. After either, the table is registered.
                int result = JOptionPane.showConfirmDialog(null, strings[2],"",JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    profileCache.refreshAll();
                }
                if (result != JOptionPane.YES_OPTION || DebugFlags.enabled) {
                    profileCache.resetFromEnd();
                    profileCache.refreshEntries();
                }
                profileCache.registerTable();

                // optionally start the profile wizard

                result = JOptionPane.showConfirmDialog(null, strings[1],"",JOptionPane.YES_NO_OPTION);
                // A Yes answer creates a new profile wizard before the dialog closes.
                if (result == JOptionPane.YES_OPTION) {
                    new ProfileWizard();
                }

                // Listeners are told the columns changed only after the table is installed and
                // registered.
                EventBus.post(EventType.ColumnsModified, null, null);

                // exit modal dialog by closing it
  
                saved = true;
                // dispose ends the blocking setVisible call in the constructor; the app refresh
                // and table release follow so views redraw with the installed table.
                dispose(); 
                AppContext.getInstance().refresh();	// trigger view update
                profileTable.release();

                // The resource manager is reset last, after the table view is released.
                ResourceManager.getInstance().reset();
            }

            // Close skips setTable, so edits to the copy are dropped and saved stays false.
            if (e.getSource() == closeButton)
            {
                // close dialog
  
                dispose(); 
                AppContext.getInstance().refresh();	// trigger view update
                profileTable.release();
            }
        }

        catch (Exception err) { ErrorLog.log(err); }
    }

    private static final String[] strings;

    static {
        // decode the string table
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each encoded character is XORed with the key character at its position modulo five, and
        // the result is interned.
        char[] key = { 0x2a, 0x26, 102, 40, 85 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] c = encoded[n].toCharArray();
            int i = 0;
            if (c.length > 0)
            do {
                c[i] ^= key[i % 5];
                ++i;
            } while (i < c.length);
            strings[n] = new String(c).intern();
        }
    }
}
