/*
 * Shows a modal dialog where the user enters an output file name and picks columns from three
 * lists, then writes the chosen columns as delimited text. showDialog fills the lists each time it
 * opens, and the Export button runs exportSelection on the same thread. exportSelection first
 * writes a header line of prefixed column names. It then writes one line per row of the data
 * manager's table, pulling the matching primary and secondary rows through their indices. Progress
 * goes to the bar through setProgress. The public finished flag becomes true only when the file
 * has been fully written and closed.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, Observer
{
    /**
     * Button captions, labels, the title and the text pieces written by exportSelection all come
     * from the strings table below, by position.
     */
    protected JButton exportButton = new JButton(strings[14]);
    protected JButton cancelButton = new JButton(strings[16]);
    protected ControlBar fileField;
    protected JList firstList = new JList();
    protected JList secondList = new JList();
    protected JList thirdList = new JList();
    protected JProgressBar progressBar = new JProgressBar();

    public boolean finished = false;

    /**
     * Each name list holds the exact items given to its JList in loadLists. collectSelected turns
     * a selected index back into a name by looking it up here.
     */
    protected ArrayList<String> firstNames;
    protected ArrayList<String> secondNames;
    protected ArrayList<String> thirdNames;

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode("")
    };

    // The UI strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The mask repeats every five characters, chosen by i % 5. For example, character 7
            // gets case 2 and is XORed with 104.
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 112;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the JVM's canonical instance for this text.
        return new String(chars).intern();
    }

    public ExportDialog()

    {
        super();

        try
        {
            getContentPane().setLayout(new BorderLayout());

            FormPanel outerFormPanel = new FormPanel(Orientation.Vertical, 3, null);

            // The file name typed in this control is read again by exportSelection through
            // getText.
            fileField = new ControlBar(false,false,0,strings[8], null);
            fileField.m_doAlignFilesize = false;
            outerFormPanel.addComponent(fileField, 0);

            FormLayout listPanel = outerFormPanel.addGrid(3, null, 10);

            listPanel.addCell(new JLabel(strings[12]), 0, 0, 0, 5);
            listPanel.addCell(new JScrollPane(firstList), 1, 0, 10, 5);
            listPanel.addCell(new JLabel(strings[11]), 0, 1, 0, 5);
            listPanel.addCell(new JScrollPane(secondList), 1, 1, 10, 5);
            listPanel.addCell(new JLabel(strings[13]), 0, 2, 0, 5);
            listPanel.addCell(new JScrollPane(thirdList), 1, 2, 10, 5);

            // A maximum of 1000 lets setProgress map a percentage to tenths of a percent.
            progressBar.setMaximum(1000);
            outerFormPanel.addComponent(progressBar, 0);

            FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addComponent(exportButton, 0);
            buttonPanel.addComponent(cancelButton, 0);

            exportButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttonPanel.addSpacing(10);

            getContentPane().add(outerFormPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            setDefaultCloseOperation(HIDE_ON_CLOSE);

            pack();

            // pack gives the minimum size, and the dialog is then widened by 50 and heightened by
            // 400 pixels so the three lists have room.
            setSize(getSize().width + 50, getSize().height + 400);

            setTitle(strings[10]);
            setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void setProgress(double d)
    {
        try
        {
            // The value is clamped to 0..99.99 and then scaled by 10. For example, 42.37 gives
            // 423, and 150 is clamped to 99.99, which gives 999, so the bar never reaches its
            // maximum of 1000.
            d = Math.min(Math.max(d, 0), 99.99);
            progressBar.setValue((int) (d*10));
            // Export runs on the event thread, so normal repaints would wait until it ends.
            // paintImmediately redraws the bar right away.
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void setMessage(String message)
    {
    }

    /**
     * Returns null if the data source lookup throws. A caller that dereferences the result then
     * fails inside its own try block.
     */
    protected Database getProject() {

        Database project = null;

        try
        {
            project = AppContext.getInstance().getDataSource();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }

        return project;

    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
    }

    protected void loadLists()
    {
        try
        {
            // The third list shows every column of the data manager's table. The first two lists
            // show project items of two kinds, selected by strings[1] and strings[0].
            thirdNames = AppContext.getInstance().getDataManager().getTable().getColumnNames();
            thirdList.setListData(thirdNames.toArray());

            firstNames = getProject().itemsOfKind(strings[1]);
            firstList.setListData(firstNames.toArray());

            secondNames = getProject().itemsOfKind(strings[0]);
            secondList.setListData(secondNames.toArray());
        }
        catch (Exception e)
        {
           ErrorLog.log(e);
        }
    }

    public void showDialog()
    {
        try
        {
            // finished is reset here so that a value left over from an earlier export is not read
            // as this run's result.
            finished = false;

            loadLists();

            progressBar.setValue(0);

            // The dialog is application-modal, so setVisible blocks until it is hidden or
            // disposed. requestFocus runs only after that.
            setVisible(true);

            requestFocus();
        }
        catch (Exception e)
        {
           ErrorLog.log(e);
        }
    }

    public void onValueChanged(Object source, Object eventArgs)
    {
    }

    /**
     * Returns one ExportItem per selected entry, holding its name, its column index in table and
     * that column's description. possibleNames must be the list that filled this JList, so that
     * the indices line up. The method returns null if anything throws.
     */
    public ArrayList<ExportItem> collectSelected(ArrayList<String> possibleNames, JList<String> list, DataTable table)
    {
        int breakIntoOneLine = ValidatedNamePanel.errorCount;

        try
        {
            ArrayList<ExportItem> listItems = new ArrayList<ExportItem>();

            int[] selectedIndices = list.getSelectedIndices();

            if (selectedIndices == null) return listItems;

            for (int i=0;i<selectedIndices.length;i++)
            {
                ExportItem item = new ExportItem(this);

                item.name = possibleNames.get(selectedIndices[i]);
                item.column = table.getColumnIndex(item.name);
                item.description = table.getColumnDescription(item.column);

                listItems.add(item);
                if (breakIntoOneLine!=0) break;
            }
            return listItems;
        }
        catch(Exception e)
        {
           ErrorLog.log(e);
           return null;
        }
    }

    protected void exportSelection()
    {
        int breakIntoOneLine = ValidatedNamePanel.errorCount;
        try
        {
            AppContext context = AppContext.getInstance();

            DataTable ensTable = context.getDataManager().getTable();
            // These two columns of the main table hold integer keys. For each row, the keys are
            // resolved through pwIndex and stmIndex to row numbers in the primary and secondary
            // tables.
            int epwCol = ensTable.getColumnIndex(strings[2]);
            int stmCol = ensTable.getColumnIndex(strings[3]);
            DataTable pwTable = context.getPrimaryTable();
            DataTable stmTable = context.getSecondaryTable();
            Index pwIndex = context.getPrimaryIndex();
            Index stmIndex = context.getSecondaryIndex();

            // Each list is matched to its own table: first to primary, second to secondary, third
            // to the main table. The column indices stored in the items are valid only for that
            // table.
            ArrayList<ExportItem> firstItems = collectSelected(firstNames, firstList, pwTable);
            ArrayList<ExportItem> secondItems = collectSelected(secondNames, secondList, stmTable);
            ArrayList<ExportItem> thirdItems = collectSelected(thirdNames, thirdList, ensTable);

            String fileName = fileField.getText();
            BufferedWriter file = new BufferedWriter(new FileWriter(fileName));

            // This flag puts the separator strings[4] before every field except the first on a
            // line. For names a, b and c, the output is a, sep, b, sep, c. The flag carries over
            // across all three groups, so the header forms a single line.
            boolean firstItemWritten = false;

            for (ExportItem item : firstItems)
            {
                if (firstItemWritten) file.write(strings[4]);
                file.write(strings[5] + item.name);
                firstItemWritten = true;
                if (breakIntoOneLine!=0) break;
            }

            for (ExportItem item : secondItems)
            {
                if (firstItemWritten) file.write(strings[4]);
                file.write(strings[6] + item.name);
                firstItemWritten = true;
                if (breakIntoOneLine!=0) break;
            }

            for (ExportItem item : thirdItems)
            {
                if (firstItemWritten) file.write(strings[4]);
                file.write(strings[7] + item.name);
                firstItemWritten = true;
                if (breakIntoOneLine!=0) break;
            }

            file.newLine();

            // The data lines keep the header's order: primary columns, then secondary columns,
            // then main-table columns.
            for (int row = 0; row < ensTable.getRowCount(); ++row)
            {
                int epwIndex = pwIndex.rowOf(ensTable.getInt(row, epwCol));
                int stmIndex1 = stmIndex.rowOf(ensTable.getInt(row, stmCol));

                firstItemWritten = false;

                for (ExportItem item : firstItems)
                {
                    if (firstItemWritten) file.write(strings[4]);

                    file.write(pwTable.getText(epwIndex, item.column));
                    firstItemWritten = true;
                    if (breakIntoOneLine!=0) break;
                }

                for (ExportItem item : secondItems)
                {
                    if (firstItemWritten) file.write(strings[4]);

                    file.write(stmTable.getText(stmIndex1, item.column));
                    firstItemWritten = true;
                    if (breakIntoOneLine!=0) break;
                }

                for (ExportItem item : thirdItems)
                {
                    if (firstItemWritten) file.write(strings[4]);

                    file.write(ensTable.getText(row, item.column));
                    firstItemWritten = true;
                    if (breakIntoOneLine!=0) break;
                }

                // Progress is reported on rows 0, 10000, 20000 and so on. For 25000 rows, that
                // gives 0%, 40% and 80%.
                if (row%10000 == 0)
                {
                    setProgress(100.0*row/ensTable.getRowCount());
                }

                file.newLine();
                if (breakIntoOneLine!=0) break;
            }

            // Closing flushes the buffered output. finished is set and the dialog disposed only
            // after this succeeds. Any exception earlier is logged and leaves the dialog open with
            // finished still false.
            file.close();

            finished = true;

            dispose();
        }
        catch (Exception e)
        {
           ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == exportButton)
            {
                exportSelection();
            }
            else if (event.getSource() == cancelButton)
            {
                // Cancel disposes the dialog without writing anything, so finished stays false.
                dispose();
            }
        }
        catch (Exception e)
        {
            // The cursor is set back to the default before the error is logged.
            setCursor(Cursor.getDefaultCursor());

           ErrorLog.log(e);
        }
    }
}
