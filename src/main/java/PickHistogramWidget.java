/**
 * The widget that shows the histogram of the picks; its histogram panels (HistogramControlPanel, PickHistogramPanel)
 * keep a reference to it.
 */
public class PickHistogramWidget
{
}
