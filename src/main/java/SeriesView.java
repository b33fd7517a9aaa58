import javax.swing.JComponent;

/**
 * The tick view of a PanelSet, shown or hidden with the panel set's ticks (PanelSet.applyVisibility).
 */
public class SeriesView extends JComponent
{
}
