/**
 * Contract for a filter that can be copied, given a range, name and label, enabled, applied, and
 * queried by index for values and rates.
 */
public interface AudioFilter {
    AudioFilter clone();

    int findIndex(double start, double end);

    double getValueAt(int index);

    double getRateAt(int index);

    double getRate();

    void setEnabled(boolean enabled);

    void apply();

    void setRange(double min, double max, double step);

    void setName(String name);

    void setLabel(String label);
}
