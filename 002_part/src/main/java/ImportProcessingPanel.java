/*
 * A Swing form panel that edits a SegyImportSettings object held by reference. The constructor
 * builds the components first, then stacks three grouped sub-panels that lay those components out
 * and register this panel as their action listener. Any checkbox click goes through
 * actionPerformed and onValueChanged to updateEnabledStates, which enables or disables the
 * dependent fields based on the checkbox states and the settings mode. apply copies every field
 * into the settings, and refresh re-syncs the enabled states.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ImportProcessingPanel extends FormPanel implements Configurable, ActionListener, Observer {

    /**
     * Shared with the caller; apply writes into it and updateEnabledStates reads its mode.
     */
    protected SegyImportSettings settings;
    
    protected JCheckBox enableCheck;
    protected JTextField thresholdField;
    protected JTextField rateField;

    protected JCheckBox filterCheck;
    protected JTextField minField;
    protected JTextField maxField;

    protected JCheckBox gainCheck;
    protected JTextField gainField;

    protected JCheckBox limitCheck;
    protected JTextField limitField;
    protected JTextField releaseField;
    
    protected JCheckBox expandCheck;
    protected JTextField expandField;
    protected JTextField ratioField;
    
    /**
     * The components must exist before the create methods run, because those methods add them to
     * layouts and attach listeners. Any exception is logged and leaves the panel partly built
     * rather than failing the caller.
     */
    public ImportProcessingPanel(SegyImportSettings onSettings) {
    	super(Orientation.Vertical, 3, null);
    	this.enableCheck = new JCheckBox(strings[22]);
    	this.thresholdField = new JTextField(strings[26]);
    	this.rateField = new JTextField("");
    	this.filterCheck = new JCheckBox(strings[24]);
    	this.minField = new JTextField("");
    	this.maxField = new JTextField(strings[21]);
    	this.gainCheck = new JCheckBox(strings[19]);
    	this.gainField = new JTextField("");
    	this.limitCheck = new JCheckBox(strings[23]);
    	this.limitField = new JTextField(strings[20]);
    	this.releaseField = new JTextField(strings[18]);
    	this.expandCheck = new JCheckBox(strings[1]);
    	this.expandField = new JTextField(strings[17]);
    	this.ratioField = new JTextField(strings[25]);
    	try {
            this.settings = onSettings;
            addComponent(createMainPanel(), 0);
            addComponent(createPrimaryPanel(), 0);
            addComponent(createSecondaryPanel(), 0);
            addSpacing(10);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Both arguments are ignored; any notification only recomputes which controls are enabled.
     */
    public void onValueChanged(Object notifier, Object data) {
        try {
            updateEnabledStates();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Dependencies: threshold and rate follow enableCheck, min and max need both filterCheck and
     * enableCheck, and gain follows gainCheck alone. The limit controls also need the settings
     * mode to match strings[4], compared case-insensitively, and the expand controls need
     * enableCheck.
     */
    protected void updateEnabledStates() {
    	int flag = SegyImportSettings.controlFlag;
    	try {
            boolean modeMatches = settings.mode.equalsIgnoreCase(strings[4]);
            boolean gateEnabled = enableCheck.isSelected();

            thresholdField.setEnabled(enableCheck.isSelected());
            rateField.setEnabled(enableCheck.isSelected());
            gainField.setEnabled(gainCheck.isSelected());
            minField.setEnabled(filterCheck.isSelected() && enableCheck.isSelected());
            maxField.setEnabled(filterCheck.isSelected() && enableCheck.isSelected());
            // When the mode does not match or the gate is off, limitCheck is cleared and disabled.
            // A nonzero controlFlag re-enables it, but it stays unselected.
            if (!(modeMatches && gateEnabled)) {
                limitCheck.setSelected(false);
                limitCheck.setEnabled(false);
                if (flag != 0) {
                	limitCheck.setEnabled(true);
                }
            } else {
                limitCheck.setEnabled(true);
            }
            // limitCheck is read after the possible clear above, so a mismatch in mode or gate
            // also disables these two fields.
            limitField.setEnabled(modeMatches && limitCheck.isSelected());
            releaseField.setEnabled(modeMatches && limitCheck.isSelected());

            expandCheck.setEnabled(gateEnabled);
            // The selection is cleared before ratioField and expandField read it, so turning the
            // gate off disables them in the same pass.
            if (!gateEnabled) {
                expandCheck.setSelected(false);
            }

            ratioField.setEnabled(expandCheck.isSelected());
            expandField.setEnabled(expandCheck.isSelected());
            
            ArrayList values = new ArrayList<>();
            int i = 0;
            do {
                if (i >= values.size()) {
                	return;
                }
                float[] floats = (float[])values.get(i);
                ++i;
            } while (flag == 0);

        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Every registered checkbox funnels through here, so one handler keeps all dependent fields in
     * sync.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            onValueChanged(null, null);
        }
        catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }
    
    /**
     * The expand fields and checkbox start disabled. The checkbox only becomes usable once
     * updateEnabledStates sees enableCheck selected.
     */
    protected JComponent createSecondaryPanel() {
        try {
            JLabel expandLabel = new JLabel(strings[3]);
            expandLabel.setForeground(Color.red);

            FormPanel panel = FormPanel.create(3, strings[1]);

            panel.addComponent(expandLabel, 0);
            panel.addComponent(expandCheck, 0);
            panel.addLabeled(new JLabel(strings[2]), 0, expandField, 10);
            panel.addLabeled(new JLabel(strings[0]), 0, ratioField, 10);

            expandField.setEnabled(false);
            ratioField.setEnabled(false);

            expandCheck.addActionListener(this);
            expandCheck.setEnabled(false);

            return panel;
        }
        catch (Exception exc) {
            ErrorLog.log(exc);
            return null;
        }
    }
    
    /**
     * The limit controls start disabled until updateEnabledStates finds a matching mode with the
     * gate on, or a nonzero controlFlag.
     */
    protected JComponent createPrimaryPanel() {
        try {
            JLabel warning = new JLabel(strings[16]);
            warning.setForeground(Color.red);

            FormPanel panel = FormPanel.create(3, strings[12]);
            String warning2 = strings[14];

            panel.addComponent(warning, 0);
            panel.addComponent(new JLabel(warning2), 0);
            panel.addComponent(limitCheck, 0);
            panel.addLabeled(new JLabel(strings[13]), 0, limitField, 10);
            panel.addLabeled(new JLabel(strings[15]), 0, releaseField, 10);

            limitField.setEnabled(false);
            releaseField.setEnabled(false);

            limitCheck.addActionListener(this);
            limitCheck.setEnabled(false);

            return panel;
        }
        catch (Exception exc) {
            ErrorLog.log(exc);
            return null;
        }
    }
    
    /**
     * The label column of the seven-row grid is filled by the row index i, from 0 to 6. The
     * checkbox rows use a blank label so the checkboxes line up with the field column.
     */
    protected JComponent createMainPanel() {
        try {
            FormPanel panel = FormPanel.create(3, strings[11]);

            panel.addComponent(new JLabel(strings[10]), 0);
            panel.addComponent(enableCheck, 0);

            FormLayout layout = panel.addGrid(0, 0);
            int i = 0;
            layout.addRow(i++, new JLabel(strings[9]), thresholdField);
            layout.addRow(i++, new JLabel(strings[7]), rateField);
            layout.addRow(i++, new JLabel(" "), filterCheck);
            layout.addRow(i++, new JLabel(strings[5]), minField);
            layout.addRow(i++, new JLabel(strings[6]), maxField);
            layout.addRow(i++, new JLabel(" "), gainCheck);
            layout.addRow(i++, new JLabel(strings[8]), gainField);

            // A new JCheckBox starts unselected, so gainField starts disabled.
            gainField.setEnabled(gainCheck.isSelected());

            thresholdField.setEnabled(false);

            rateField.setEnabled(false);

            minField.setEnabled(false);
            maxField.setEnabled(false);

            // gainCheck, enableCheck and filterCheck drive the main group's dependencies.
            // limitCheck and expandCheck are wired in their own panels.
            gainCheck.addActionListener(this);
            enableCheck.addActionListener(this);

            filterCheck.addActionListener(this);

            return panel;
        }
        catch (Exception exc) {
            ErrorLog.log(exc);
            return null;
        }
    }

	@Override
	public void onHide() {
	}

	@Override
	public Notifier getNotifier() {
		
		return null;
	}

	/**
	 * Reports every input as valid; apply reads each field through the SwingUtil clamped readers
	 * instead.
	 */
	@Override
	public boolean isInputValid() {
		
		return true;
	}

	/**
	 * Each field is written through SwingUtil readers that take the field and three numbers; the
	 * double results are narrowed to float. Exceptions are logged, which can leave the settings
	 * partly updated.
	 */
	@Override
	public void apply() {
		try {
            settings.gainOn = gainCheck.isSelected();
            settings.gain = SwingUtil.readIntFieldClamped(gainField, 2, 2, 50);
            
            settings.enabled = enableCheck.isSelected();
            settings.threshold = (float) SwingUtil.readDoubleFieldClamped(thresholdField, 2000.0, 200.0, 10000.0);
            settings.rate = (float) SwingUtil.readDoubleFieldClamped(rateField, 4.0, 2.0, 8.0);
            
            settings.filterEnabled = filterCheck.isSelected();
            settings.filterMin = (float) SwingUtil.readDoubleFieldClamped(minField, 0.0, 0.0, 50000.0);
            settings.filterMax = (float) SwingUtil.readDoubleFieldClamped(maxField, 20000.0, 0.0, 510000.0);

            settings.limitEnabled = limitCheck.isSelected();
            // The value read from releaseField is halved before storing, so a reading of 200
            // stores 100.
            settings.release = 0.5F * (float) SwingUtil.readDoubleFieldClamped(releaseField, 200.0, 40.0, 1000.0);
            settings.limit = (float) SwingUtil.readDoubleFieldClamped(limitField, 5000.0, 800.0, 10000.0);
            
            settings.expandOn = expandCheck.isSelected();
            settings.expandValue = (float) SwingUtil.readDoubleFieldClamped(expandField, 100.0, 40.0, 1000.0);
            settings.ratio = (float) SwingUtil.readDoubleFieldClamped(ratioField, 10.0, 1.0, 99.0);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
	}

	/**
	 * Re-applies the enabling rules, for example after the settings mode has changed outside this
	 * panel.
	 */
	@Override
	public void refresh() {
		try {
            updateEnabledStates();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
	}
	/**
	 * Text table indexed 0 to 26 for labels, initial field text and the mode name compared in
	 * updateEnabledStates. It is built once in the static block, before any constructor can read
	 * it.
	 */
	private static final String[] strings;
    
    static {
    	String[] encoded = {
    			"", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", ""
    	};
    	// Its length of 27 covers every index the panel uses.
    	String[] array = new String[27];
    	for (int i = 0; i < array.length; i++) {
    		char[] chars = encoded[i].toCharArray();
    		// each character is XORed with a repeating five-value key
    		for (int pos = 0; pos < chars.length; pos++) {
    			// Position 0 uses 56 and position 7 uses 70, since 7 % 5 is 2; the key repeats
    			// every five characters.
    			int k;
    			switch (pos % 5) {
    			case 0:
    				k = 56;
    				break;
    			case 1:
    				k = 35;
    				break;
    			case 2:
    				k = 70;
    				break;
    			case 3:
    				k = 34;
    				break;
    			default:
    				k = 32;
    				break;
    			}
    			chars[pos] = (char)(chars[pos] ^ k);
    		}
    		// Interning makes equal decoded strings share one instance.
    		array[i] = new String(chars).intern();
    	}
    	strings = array;
    }
}
