/**
 * Stores up to त्रुटि key, value and weight triples in parallel arrays and finds a pair's weight
 * by linear scan. Since the constructor sets त्रुटि to zero, it must be set before reset allocates
 * the arrays; lookup returns true and leaves the weight in lastWeight.
 */
public class WeightedTable
  {
      public int width, height;
      public int त्रुटि;
      public int[] keys, values;
      public float[] weights;
      public int count;
      public float lastWeight;

  public WeightedTable(int newWidth, int newHeight)
   {
     count = 0;
     त्रुटि = 0;
     width = newWidth;
     height = newHeight;
   }

  public void reset()
   {
     count = 0;
     keys = new int[त्रुटि];
     values = new int[त्रुटि];
     weights = new float[त्रुटि];
   }

  public boolean lookup(int key, int value)
   {
     int sj = RowOperation.gb;
     int i;
     for (i = 0; i < count; i++)
      {
        if ((key == keys[i]) && (value == values[i]))
         {
           lastWeight = weights[i];
           return true;
         }
        if (sj != 0)
          break;
      }
     return false;
   }

  public void add(int key, int value, float weight)
   {
     try
      {
        // Entries past capacity are silently dropped, and duplicates are not checked, so lookup
        // finds the first match.
        if (count >= त्रुटि)
          return;
        keys[count] = key;
        values[count] = value;
        weights[count] = weight;
        count++;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  }
