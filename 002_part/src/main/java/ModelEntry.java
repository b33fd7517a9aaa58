/*
 * Holds an owning Model, a list of child Items and plain flag, value and count fields;
 * construction sets both flags false and, when Flags.enabled is set, increments the shared
 * AppContext.counter.
 */
import java.util.ArrayList;

public class ModelEntry {

    public ArrayList<Item> children;

    public boolean flagB;
    public boolean flagC;

    public double valueD;
    public double valueE;
    public double valueF;
    public double valueG;

    public int countH;
    public int countI;

    final Model owner;

    protected ModelEntry(Model _owner) {

        owner = _owner;

        children = new ArrayList<Item>();

        flagB = false;
        flagC = false;

        if (Flags.enabled) {

            ++AppContext.counter;
        }

    }

}
