/**
 * Plain field holder for a labelled measurement's value range, sample count, weight and flags.
 */
public class Measurement {

    public DataTable	owner;		// parent object
    public String label;
    public String unit;
    public double minValue, maxValue;
    public int	  sampleCount;
    public boolean enabled = false;
    public double weight;
    public boolean selected;
}
