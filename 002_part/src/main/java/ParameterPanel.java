/*
 * Plugin panel with one gain field and ten rows of level and range fields whose values are stored
 * in Preferences and fed to a BandProcessor. createPanel builds the form once and fills the fields
 * from Preferences; an action on any field runs updateValues(true), which reads, clamps, stores
 * and fires an event, while refresh does the same without the event. process keeps the dataset,
 * rereads the fields, configures ten bands and runs the processor, and records any failure in
 * valid and errorMessage. Only index 0 exposes the stored dataset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends AbstractPlugin implements ActionListener {
    private static final String[] strings;
    protected Dataset source = null;
    protected FormPanel componentPane = null;
    protected ArrayList<JTextField> levelFields;
    protected ArrayList<JTextField> rangeFields;
    protected JTextField gainField;
    /**
     * Number of band rows; the loops below use the literal 10, which equals this value.
     */
    protected static final int BAND_COUNT = 10;
    protected BandProcessor table = new BandProcessor();

    /**
     * Failures while setting plugin metadata are logged, leaving the plugin constructed.
     */
    public ParameterPanel() {
        try {
            this.name = strings[4];
            this.description = strings[5];
            this.category = strings[6];
            this.configurable = true;
            this.autoStart = false;
            this.visible = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return strings[7];
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            updateValues(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        try {
            updateValues(false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns early until createPanel has built the fields.
     */
    public void updateValues(boolean saveChanges) {
        boolean debug = ConfigState.VERBOSE;
        try {
            if (this.componentPane == null) {
                return;
            }
            double gi = 3000.0;
            double gLocal = SwingUtil.readDoubleFieldClamped(this.gainField, gi, 1000.0, 6000.0);
            Preferences.put(strings[0], gLocal);
            double min_i = 500.0D;

            for (int i = 0; i < 10; ++i) {
                // The arguments depend on the row above: min_i starts at 500, so row 0 passes 600,
                // 510 and 5500; if row 0 reads 2000, row 1 passes 2100, 2010 and 7000.
                double freq = SwingUtil.readDoubleFieldClamped(this.levelFields.get(i), min_i + 100.0D, min_i + 10.0D, min_i + 5000.0D);
                double Q = SwingUtil.readDoubleFieldClamped(this.rangeFields.get(i), 400.0D, 10.0D, 5000.0D);
                Preferences.put("" + Integer.toString(i), freq);
                Preferences.put("" + Integer.toString(i), Q);
                // Carries this row's value forward to compute the next row's arguments.
                min_i = freq;
                if (debug) {
                    break;
                }
            }

            try {
                // Only user actions fire the event; refresh and process store values silently.
                if (saveChanges) {
                    this.fireEvent(this, strings[1]);
                }
            } catch (Exception e) {
                // Rethrown to the outer catch, which logs it.
                throw e;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        boolean debug = ConfigState.VERBOSE;

        try {
            if (this.componentPane == null) {
                this.componentPane = FormPanel.create(3, null);
                double gain = Preferences.get(strings[0], 3000.0);
                this.gainField = new JTextField(Double.toString(gain));
                this.gainField.addActionListener(this);
                this.componentPane.addLabeled(new JLabel(strings[9]), 0, this.gainField, 10);
                this.levelFields = new ArrayList<>();
                this.rangeFields = new ArrayList<>();

                for (int i = 0; i < 10; ++i) {
                    // Default level grows by 500 per row: row 0 is 5000, row 3 is 6500.
                    double level = Preferences.get("" + Integer.toString(i), (double) (5000 + 500 * i));
                    double range = Preferences.get("" + Integer.toString(i), 1000.0D);
                    this.levelFields.add(new JTextField(Double.toString(level)));
                    this.rangeFields.add(new JTextField(Double.toString(range)));
                    if (debug) {
                        break;
                    }
                }

                FormLayout layout = this.componentPane.addGrid(0, null, 0);
                int row = 0;
                // Header row; the empty first cell lines up with the row labels.
                layout.addRow(row++, new JLabel(""), new JLabel(strings[8]), new JLabel(strings[10]));

                for (int i = 0; i < 10; ++i) {
                    this.levelFields.get(i).addActionListener(this);
                    this.rangeFields.get(i).addActionListener(this);
                    // Row labels count from 1 while the lists are indexed from 0.
                    layout.addRow(row++, new JLabel(strings[11] + Integer.toString(i + 1)), this.levelFields.get(i), this.rangeFields.get(i));
                    if (debug) {
                        break;
                    }
                }

                this.componentPane.addSpacing(10);
                LayoutUtil.configure(this.componentPane, -2, null, true);
                // Stores the initial field values without firing an event.
                this.refresh();
            }

            return this.componentPane;
        } catch (Exception e) {
            ErrorLog.log(e);
            // Logged here and still rethrown so the caller sees the failure.
            throw e;
        }
    }

    /**
     * The dataset is stored before the size check, so an empty one makes isReady true without
     * running the processor.
     */
    protected void process(Dataset source) throws Exception {
        boolean debug = ConfigState.VERBOSE;

        try {
            this.source = source;
            if (source.size() < 1) {
                return;
            }

            this.updateValues(false);
            double gain = Preferences.get(strings[0], 3000.0);
            double q = 4.0D;
            // Rounds gain/q to the nearest integer: gain 3000 gives 750.5, truncated to 750; gain
            // 3002 gives 751.
            int windowSize = (int) (0.5D + gain / q);
            this.table.setBandCount(10);

            for (int i = 0; i < 10; ++i) {
                double freq = Preferences.get("" + Integer.toString(i), (double) (5000 + 500 * i));
                double range = Preferences.get("" + Integer.toString(i), 1000.0D);
                this.table.setBand(i, range, freq);
                if (debug) {
                    break;
                }
            }

            this.table.prepare();
            // Uses the whole dataset as the sample count, with q passed as a float.
            this.table.process(source, source.size(), 100000.0D, 0.0F, (float) q, windowSize);
        } catch (Exception e) {
            ErrorLog.log(e);
            // Marks the plugin invalid and keeps the message for display.
            this.valid = false;
            this.errorMessage = e.getMessage();
        }

    }

    public int getTypeCount() {
        return 1;
    }

    /**
     * Ready only for mode 0 and only after process has stored a dataset.
     */
    public boolean isReady(int mode) throws Exception {
        if (mode != 0) {
            return false;
        }
        return this.source != null;
    }

    /**
     * Index 0 gets its own label; every other index shares a second one.
     */
    public String getLabelAt(int bandIndex) throws Exception {
        if (bandIndex == 0) {
            return strings[3];
        }
        return strings[2];
    }

    @Override
    public Dataset getDataset(int bandIndex) throws Exception {
        // Only index 0 returns data; any other index yields null.
        return bandIndex == 0 ? this.source : null;
    }

    static {
        // Decodes the string table; each character is XOR-masked with a repeating five-value key.
        String[] literals = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[literals.length];
        for (int n = 0; n < literals.length; n++) {
            char[] chars = literals[n].toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
