/**
 * A plain holder of a double value with an int start and length.
 */
public class Sample {
  public double value;
  public int start;
  public int length;
}
