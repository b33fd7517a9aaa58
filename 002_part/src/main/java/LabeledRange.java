/**
 * Named range with a unit and min and max bounds, all blank or zero until set, tied to its
 * AxisView.
 */
public class LabeledRange {
 public String name;
 public String unit;
 public double min, max;
 final AxisView parent;
 protected LabeledRange(AxisView parent_)
 {
  parent = parent_;
  name = "";
  unit = "";
  min = 0;
  max = 0;
 }

}
