/**
 * Holds mutable range, step, count and rate values tied to one SweepSimulation; VERBOSE is a
 * global switch that other classes read.
 */
public class ConfigState {
   public static boolean VERBOSE = false;
   final SweepSimulation host;
   public double minValue;
   public int count;
   public double rate;
   public double stepSize;
   public double maxValue;

   protected ConfigState(SweepSimulation host) {
      this.host = host;
   }
}
