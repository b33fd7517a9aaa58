/**
 * A picking panel of several plots: its display elements (PickWidgetModel) keep a reference to it.
 */
public class BasicPickWidget_MultiplePanel
{
}
