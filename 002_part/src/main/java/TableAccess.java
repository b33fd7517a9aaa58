/**
 * Declares row and cell operations over indexed values, paint contexts and range accumulators.
 */
public interface TableAccess {

  public boolean hasValue(int n);

  public int indexOf(int i);

  public void setCell(PaintContext c, int i);

  public void copyRange(RangeAccumulator a, RangeAccumulator b, int c);

  public void setRow(RangeAccumulator a, int i);

}
