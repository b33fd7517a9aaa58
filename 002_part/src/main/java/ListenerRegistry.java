/*
 * Keeps Listing objects in a synchronized list that callers add to and remove from. The two
 * lookups return the first match by descriptor name or by kind. Every method holds the list's
 * lock, and exceptions are logged, with the lookups then returning null. The Poster post methods
 * do nothing.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerRegistry implements Poster {

    /**
     * Duplicates and nulls are accepted; the lookups skip null entries.
     */
    List<Listing> items;

    public ListenerRegistry() {
        try {
            items = Collections.synchronizedList(new ArrayList<Listing>());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void register(Listing eventListener) {
        try {
            // The explicit lock is the same one that guards iteration in both lookups.
            synchronized (items) {
                items.add(eventListener);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void unregister(Listing eventListener) {
        try {
            synchronized (items) {
                // remove drops only the first equal entry, so a listener registered twice stays
                // listed once.
                items.remove(eventListener);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public Listing findByName(String name) {
        try {
            synchronized (items) {
                for (Listing r : items) {

                    try {
                        if (r != null) {
                            Descriptor d = r.descriptor();
                            if (d != null &&
                                    d.getName().equals(name)) {
                                return r;
                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
                return null;
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    Listing findByKind(Kind type) {
        Listing result = null;
        try {
            synchronized (items) {
                for (Listing r : items) {
                    try {
                        // Kinds are compared by reference.
                        if (r != null && r.kind() == type) {
                            result = r;
                            break;
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
                return result;
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return result;
    }

    @Override
    public void post(Object arg, String message) throws InterruptedException {

    }

    @Override
    public void post(Object arg, double value) throws InterruptedException {

    }

    @Override
    public void post(Object arg, double value, String message) throws InterruptedException {

    }

    @Override
    public void post(Object arg) throws InterruptedException {

    }
}
