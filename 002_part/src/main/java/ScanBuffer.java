/**
 * Accumulates per-bin sums in four parallel arrays; allocate must run before reset or normalize,
 * since both read the arrays. reset zeroes the counts and sums and sets each weight to 1e-40, so
 * the later division never divides by zero. normalize turns sum/weight into a value only for bins
 * with more than 20 counts, and raises each value to at least the last one computed, which makes
 * them non-decreasing: means 5, 3, 7 become 5, 5, 7. Bins with fewer counts keep their old value.
 */
public class ScanBuffer {
   public boolean dirty;
   public int[] counts;
   public double lastSum;
   public double peakValue;
   public double averageValue;
   public int activeCount;
   public double[] weights;
   public double[] values;
   public double[] sums;
   public double lastValue;
   final TrendGridBuilder owner;
   public static boolean DEBUG_FLAG = false;

   protected ScanBuffer(TrendGridBuilder owner) {
      boolean debug = DEBUG_FLAG;
      this.owner = owner;
      this.activeCount = 0;
      this.lastValue = 0.0D;
      this.lastSum = 0.0D;
      this.dirty = false;
      if (AppContext.checkCount != 0) {
         DEBUG_FLAG = !debug;
      }

   }

   public void allocate(int count) {
      this.values = new double[count];
      this.sums = new double[count];
      this.weights = new double[count];
      this.counts = new int[count];
   }

   public void normalize() {
      boolean debug = DEBUG_FLAG;
      double min = 0.0D;

      for (int i = 0; i < this.values.length; ++i) {
         if (this.counts[i] > 20) {
            this.values[i] = this.sums[i] / this.weights[i];
            this.values[i] = Math.max(this.values[i], min);
            min = this.values[i];
         }

         if (debug) {
            break;
         }
      }

   }

   public void reset() {
      boolean debug = DEBUG_FLAG;
      int i = 0;

      while(true) {
         if (i < this.values.length) {
            this.counts[i] = 0;
            this.sums[i] = 0.0D;
            this.weights[i] = 1.0E-40D;
            ++i;
            if (debug) {
               return;
            }

            if (!debug) {
               continue;
            }
         }

         return;
      }
   }

}
