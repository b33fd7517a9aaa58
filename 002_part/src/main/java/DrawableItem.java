/**
 * Item held by a sweep chart.
 */
public class DrawableItem
{
  /**
   * Is the item currently selected?
   */
  public boolean selected;
  /**
   * Horizontal position.
   */
  public float positionX;
  /**
   * Vertical position.
   */
  public float positionY;
  /**
   * Rotation.
   */
  public float rotation;
  /**
   * Opacity.
   */
  public float alpha;
  /**
   * Horizontal scale factor.
   */
  public float scaleX;
  /**
   * Vertical scale factor.
   */
  public float scaleY;
  /**
   * Style settings.
   */
  public Style style;
  public float[] samples;
  
  /**
   * Chart that owns this item.
   */
  final SpectrumAligner owner;
  
  protected DrawableItem(SpectrumAligner sweepChart)
  {
    int _shouldTrace = DrawableItem.sharedCounter;
    owner = sweepChart;
    selected = false;
    scaleX = 1;
    scaleY = 1;
    style = new Style();
    if (_shouldTrace != 0)
    {
      int var_CallCount = TraceCounter.callCount;
      var_CallCount++;
      TraceCounter.callCount = var_CallCount;
    }
  }

  public static int sharedCounter;
}
