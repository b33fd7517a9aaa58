/*
 * Holds a legend entry's color, default black, and value index, initially -9999.
 */
import java.awt.Color;

public class LegendEntry {
  final Legend owner;
  public int valueIndex;

  public Color color;

  protected LegendEntry(final Legend owner) {
    this.owner = owner;
    valueIndex = -9999;

    color = Color.black;
  }
}
