/*
 * Wraps a JTable over ColorTableModel's instance in a scroll pane, with grid lines, a colour
 * renderer and editor for Color cells, and columns 1 to 3 capped at 40 px. It observes the model
 * and passes each model change on to its own observers, while setFilter reloads the model from a
 * Dataset.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TableScrollPane extends JScrollPane implements Observer, NotifierSource {

    protected ColorTableModel model = ColorTableModel.getInstance();
    protected JTable table = new JTable();
    protected Notifier handler = new Notifier();
    protected JComboBox<String> unitCombo = new JComboBox<String>();

    @Override
    public Notifier getNotifier() {
        return handler;
    }

    public TableScrollPane() {
        super();
        boolean flag = GatherKind.stopEarly;
        try {

            setViewportView(table);
            // Subscribing to the model's notifier sends its changes into onValueChanged, which
            // relays them.
            model.getNotifier().addObserver(this);
            table.setModel(model);
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);


            // Allow the color picker to be used
            table.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
            table.setDefaultEditor(Color.class, new ColorCellEditor());

            MarkerShape[] shapes = MarkerShape.values();
            for(MarkerShape shape: shapes) {
                unitCombo.addItem(shape.toString());
                if (flag) break;
            }

            // Columns 1 to 3 require the model to have at least four columns; otherwise getColumn
            // throws, and the catch logs the error.
            table.getColumnModel().getColumn(1).setMaxWidth(40);
            table.getColumnModel().getColumn(2).setMaxWidth(40);
            table.getColumnModel().getColumn(3).setMaxWidth(40);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onValueChanged(Object sender, Object e) {
        try {
            // Only changes that come from the model are forwarded, with this pane as sender and no
            // payload.
            if (sender == model) {
                handler.notifyListeners(this, null);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void setFilter(Dataset filter) {
        try {
            model.load(filter);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }



}
