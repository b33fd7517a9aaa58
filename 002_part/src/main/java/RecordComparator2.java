import java.util.Comparator;

public class RecordComparator2
    implements Comparator<FieldDescriptor>
  {

  public RecordComparator2()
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
        return 0;
      }
   }
}
