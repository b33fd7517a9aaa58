/**
 * Accumulates the sum and count of float samples for the index range startIndex to endIndex.
 */
public class SampleBin {
  final PropertyBag owner;
  public int startIndex;
  public int endIndex;

  public double total;
  public double count;
  public double weight;

  public SampleBin(final PropertyBag owner, int si, int ei) {
    boolean before = PropertyBag.flipped;
    try {
      this.owner = owner;
      this.total = 0.0;
      // Count starts just above zero, so it stays positive before any add.
      this.count = 1e-20;
      this.weight = 0.0;
      this.startIndex = si;
      this.endIndex = ei;
    } finally {
      if (AppContext.debugLevel != 0) {
        PropertyBag.flipped = !before;
      }
    }
  }

  public void add(float v) {
    this.total += (double) v;
    this.count += 1.0;
  }
}
