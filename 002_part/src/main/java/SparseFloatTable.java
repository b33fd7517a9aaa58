/**
 * Fixed-capacity list of int keys with float values.
 */
public class SparseFloatTable
{
  /**
   * Value passed to the constructor.
   */
  public int typeId          = 0;
  
  /**
   * Value found by the last successful lookup.
   */
  public float lastValue;
  
  /**
   * Slot count.
   */
  public int capacity        = 0;
  
  /**
   * Keys array.
   */
  public int[]        keys;
  
  /**
   * Values array.
   */
  public float[]      values;
  
  /**
   * Number of filled slots.
   */
  public int                    count        = 0;
  
  public SparseFloatTable(int int_KeyCapacity)
  {
    typeId = int_KeyCapacity;
    capacity = int_KeyCapacity;
  }
  
  public void allocate()
  {
    count = 0;
    keys = new int[capacity];
    values = new float[capacity];
  }
  
  
  /**
   * Looks up the key; when found, stores its value in lastValue and returns true.
   */
  public boolean tryGetValue(int target)
  {
      int int_StateFlag = StateFlags.state;
      int loop_ptr_0 = 0 ; int loop_bound_1 = count;
      for (; loop_ptr_0 < loop_bound_1; loop_ptr_0++)
      {
          if (target == keys [loop_ptr_0])
          {
              lastValue = values [loop_ptr_0];
              return true;
          }
          if (int_StateFlag != 0)
          {
              break;
          }
      }
      return false;
  }

  public void add(int int_Column, float float_Row)
  {
    try
    {
      if (count >= capacity)
      {
        return;
      }
      keys[count] = int_Column;
      values[count] = float_Row;
      count++;
    }
    catch (Exception exc_exception)
    {
      ErrorLog.log(exc_exception);
    }
  }

}
