/*
 * Holds a list of integers that starts with the start position, plus three int fields set by the
 * constructor; addValue appends in call order.
 */
import java.util.ArrayList;

public class ValueSeries
{
       final SeriesCollection owner;
 public int rowStart;
 public int colStart;
 public int span;
 public ArrayList<Integer> values;
 public ValueSeries(SeriesCollection owner, int mode, int num, int column, int startPos)
 {
  this.owner = owner;
  values = new ArrayList();
  // Fields take the arguments by position, not by matching names.
  rowStart = mode;
  colStart = num;
  span = column;
  values.add(startPos);
 }

 public void addValue(int value)
 {
  values.add(value);
 }

}
