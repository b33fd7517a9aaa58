/*
 * Control panel built around a PickHistogramPanel. It holds a settings box, a channel combo, a
 * fixed/range radio pair, an apply button with a range text field, and four labels that report
 * statistics for one bin. The radio buttons and the apply button all report to the single
 * ActionListener passed in, which has to tell them apart by source. updateStats splits the counts
 * at a bin into the total at or below it and the total above it, and shows the lower share as a
 * percentage; clearStats puts one placeholder text in all four labels.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HistogramControlPanel extends FormPanel {
    public PickHistogramPanel histogram;
    public SelectionBox settings;
    public JComboBox<String> channelBox;
    public ButtonGroup modeGroup;
    public JRadioButton fixedRadio;
    public JRadioButton rangeRadio;
    public JButton applyButton;
    public JTextField rangeField;
    public JLabel countLabel;
    public JLabel indexLabel;
    public JLabel totalLabel;
    public JLabel percentLabel;
    final PickHistogramWidget widget;
    private static final String labels[];

    static {
        String temp[] = new String[13];
        temp[0] = decode("");
        temp[1] = decode("");
        temp[2] = decode("");
        temp[3] = decode("");
        temp[4] = decode("");
        temp[5] = decode("");
        temp[6] = decode("");
        temp[7] = decode("");
        temp[8] = decode("");
        temp[9] = decode("");
        temp[10] = decode("");
        temp[11] = decode("");
        temp[12] = decode("");
        labels = temp;
    }

    /**
     * XORs each character with a key that cycles through five values by position, then interns the
     * result.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
            case 0: key = 92; break;
            case 1: key = 107; break;
            case 2: key = 65; break;
            case 3: key = 80; break;
            default: key = 89; break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public HistogramControlPanel(PickHistogramWidget widget, Color background, ActionListener listener) {
        super(Orientation.Horizontal, 0, null);
        this.widget = widget;
        histogram = new PickHistogramPanel(this.widget);
        settings = new SelectionBox();
        channelBox = new JComboBox();
        modeGroup = new ButtonGroup();
        fixedRadio = new JRadioButton(labels[11]);
        rangeRadio = new JRadioButton(labels[5]);
        rangeField = new JTextField(labels[7]);
        countLabel = new JLabel(" ");
        indexLabel = new JLabel(" ");
        totalLabel = new JLabel(" ");
        percentLabel = new JLabel(" ");
        try {
            // Controls are grouped into titled sub-panels inside one box panel, and the histogram
            // panel is added to this panel after that box.
            FormPanel boxPanel = addPanel(0, null, 0);
            FormPanel settingsPanel = boxPanel.addPanel(0, labels[9], 0);
            settingsPanel.addComponent(settings, 0);
            settingsPanel.addComponent(channelBox, 0);
            FormPanel modePanel = boxPanel.addPanel(0, labels[6], 0);
            modePanel.addComponent(fixedRadio, 0);
            modePanel.addComponent(rangeRadio, 0);
            modeGroup.add(fixedRadio);
            modeGroup.add(rangeRadio);
            // Range mode is selected first, and the ButtonGroup keeps only one of the two radio
            // buttons selected.
            rangeRadio.setSelected(true);
            fixedRadio.addActionListener(listener);
            rangeRadio.addActionListener(listener);
            FormPanel statsPanel = boxPanel.addPanel(0, labels[10], 0);
            statsPanel.addComponent(countLabel, 0);
            statsPanel.addComponent(indexLabel, 0);
            statsPanel.addComponent(totalLabel, 0);
            statsPanel.addComponent(percentLabel, 0);
            FormPanel rangePanel = boxPanel.addPanel(0, labels[8], 0);
            // The apply button uses the same label as its group's title.
            applyButton = rangePanel.addButton(labels[8], listener, 0);
            rangePanel.addComponent(new JLabel(labels[4]), 0);
            rangePanel.addComponent(rangeField, 0);
            boxPanel.addFiller(10);
            addComponent(histogram, 10);
            histogram.background = background;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void updateStats(int binIndex) {
        // With the trace flag on, each loop adds only its first bin, so each sum covers at most
        // one bin.
        boolean trace = DebugFlags.traceEnabled;
        try {
            // Labels are cleared first, so a missing histogram or an exception leaves placeholders
            // instead of old numbers.
            clearStats();
            if (histogram.histogram == null)
                return;
            // Clamps the index to the bin range: with 100 bins, -5 becomes 0 and 250 becomes 99.
            // With no bins the index becomes -1, both loops skip, and both sums stay 0.
            binIndex = Math.min(Math.max(binIndex, 0), histogram.histogram.counts.length - 1);
            int sumLeft = 0, sumRight = 0;
            for (int i = 0; i <= binIndex; i++) {
                sumLeft += histogram.histogram.counts[i];
                if (trace)
                    break;
            }
            for (int i = binIndex + 1; i < histogram.histogram.counts.length; i++) {
                sumRight += histogram.histogram.counts[i];
                if (trace)
                    break;
            }
            int total = sumLeft + sumRight;
            // Adding 0.001 to the total avoids dividing by zero. For example, sumLeft 30 and
            // sumRight 70 give about 29.99997, and a total of 0 gives 0.
            double percent = 100.0D * sumLeft / (0.001D + total);
            double ratio = 100.0D * sumRight / (0.001D + total);
            String ratioStr = CsvParser.formatNumber(percent, 3);
            // The bin number is shown one-based, so index 4 is reported as 5.
            countLabel.setText(labels[0] + Integer.toString(binIndex + 1));
            indexLabel.setText(labels[1] + Integer.toString(sumLeft));
            totalLabel.setText(labels[3] + Integer.toString(sumRight));
            percentLabel.setText(labels[2] + ratioStr);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void clearStats() {
        countLabel.setText(labels[12]);
        indexLabel.setText(labels[12]);
        totalLabel.setText(labels[12]);
        percentLabel.setText(labels[12]);
    }
}
