/*
 * Places a ScrollableView beside a vertical scroll bar and keeps the two in step both ways.
 * Changes to the view reset the bar's offset, extent and range, and moves of the bar write the
 * offset back and repaint the view. The updating flag stops events the bar fires while its values
 * are being set from being echoed back into the view.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarPanel extends FormPanel implements ModelChangeListener, AdjustmentListener {
    protected JScrollBar scrollBar;
    protected ScrollableView model;
    protected boolean updating;

    {
        // Starts true, so bar events before the first model update are ignored.
        updating = true;
    }

    public ScrollBarPanel(AudioProcessor processor) {
        super(Orientation.Horizontal, 0, null);
        try {
            model = new ScrollableView(processor);
            // 1 is JScrollBar.VERTICAL.
            scrollBar = new JScrollBar(1);
            addComponent(model, 10);
            addComponent(scrollBar, 0);
            model.addScrollListener(this);
            scrollBar.addAdjustmentListener(this);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onModelChanged(ScrollableView model) {
        try {
            updating = true;
            // When the whole content fits, the bar is disabled and updating stays true, so bar
            // events are ignored until the content outgrows the view.
            if (this.model.total - this.model.extent <= 0) {
                scrollBar.setEnabled(false);
                return;
            }
            if (!scrollBar.isEnabled())
                scrollBar.setEnabled(true);
            // For example, offset 20, extent 50 and total 200 let the bar move across 0 to 150.
            scrollBar.setValues(this.model.offset, this.model.extent, 0, this.model.total);
            updating = false;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {
        try {
            if (updating)
                return;
            model.offset = scrollBar.getValue();
            model.repaint();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
