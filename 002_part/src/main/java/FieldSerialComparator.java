/*
 * Orders FieldDescriptor records by ascending serial value, for use when sorting them.
 */
import java.util.Comparator;

public class FieldSerialComparator
    implements Comparator<FieldDescriptor>
  {

  public FieldSerialComparator()
   {
   }

  /**
   * Orders the records by their serial value.
   **/
  @Override
  public int compare(FieldDescriptor obj1, FieldDescriptor obj2)
   {
     try
      {
        if (obj1.serial == obj2.serial)
          return 0;
        if (obj1.serial >= obj2.serial)
          return 1;
        return -1;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
        // Any exception, such as from a null argument, is logged and the pair is treated as equal.
        return 0;
      }
   }
}
