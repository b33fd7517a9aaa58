/*
 * Holds the transects found in one directory and draws each one as a straight black line. The
 * constructor stores the directory in name and calls reload, which builds one Transect per listed
 * path. Lookups and the name helpers form paths by appending a file name directly to name, with
 * nothing added between them. The dirty flag is set by reload and findItemByName, is reported by
 * hasValue, and is cleared once setCell has drawn every line. Failures are logged through ErrorLog
 * and turned into null, false or a fallback number instead of being thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class DataFolder implements TableAccess {
    
    //region Fields
    
    protected String name;
    /**
     * Rebuilt by reload in the order FileUtil.listFiles returns the paths; the index, name and
     * nearest lookups all read this list.
     */
    protected ArrayList<Transect> items;
    /**
     * Whether the layer needs to be repainted; cleared after painting.
     */
    protected boolean dirty;

    /**
     * Filled once by the static initializer: slot 0 is the prefix for generated file names and
     * slots 1 to 4 are dialog messages used by validateName.
     */
    private static final String[] strings;

    //endregion
    
    //region Construction
    
    public DataFolder(String name) {
        // The list must exist before reload runs, because reload starts by clearing it.
        this.items = new ArrayList<Transect>();
        this.dirty = true;
        try {
            this.name = name;
            // name is assigned before reload because reload lists the files under this.name.
            reload();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //endregion
    
    //region Methods

    public int getItemCount() {
        return items.size();
    }

    public Transect getItem(int index) {
        // An index out of range is logged and yields null instead of an exception.
        try {
            return items.get(index);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public ArrayList<String> getItemNames() {
        // Names come out in the same order as items, so position k matches getItem(k); the result
        // is null on failure.
        try {
            ArrayList<String> result = new ArrayList<String>();
            for (Transect item : items) {
                result.add(item.getName());
            }
            return result;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public ArrayList<String> getItemIds() {
        try {
            // Base paths are the strings that findItemByName compares against, so these serve as
            // lookup keys.
            ArrayList<String> result = new ArrayList<String>();
            for (Transect item : items) {
                result.add(item.getBasePath());
            }
            return result;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Probes in steps of 10000 and returns the first number whose file does not exist yet: if
     * prefix10000 and prefix20000 exist, it returns 30000. It falls back to 10000 on error.
     */
    public int nextFreeSerial() {
        try {
            int i = 10000;
            String fileName = strings[0] + Integer.toString(i);
            String path = this.name + "" + fileName;
            while (FileUtil.exists(path)) {
                i += 10000;
                fileName = strings[0] + Integer.toString(i);
                path = this.name + "" + fileName;
            }
            return i;
        } catch (Exception e) {
            ErrorLog.log(e);
            return 10000;
        }
    }

    /**
     * Like nextFreeSerial but steps by one from 1000 and returns the file name rather than the
     * number: if prefix1000 and prefix1001 exist, it returns prefix1002. It returns null on error.
     */
    public String nextFreeName() {
        try {
            int i = 1000;
            String fileName = strings[0] + Integer.toString(i);
            String path = this.name + "" + fileName;
            while (FileUtil.exists(path)) {
                ++i;
                fileName = strings[0] + Integer.toString(i);
                path = this.name + "" + fileName;
            }
            return fileName;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Runs the checks in order and shows only the first failing check's message in an error
     * dialog; true comes back only when all pass. A null name and one shorter than three
     * characters share one message, and the existence test against the folder comes last.
     */
    public boolean validateName(String path) {
        try {
            if (path == null) {
                JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (path.length() < 3) {
                JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CsvParser.isValidName(path, true, false)) {
                JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (CsvParser.isReservedName(path)) {
                JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (FileUtil.exists(this.name + "" + path)) {
                JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    public String getName() {
        return this.name;
    }

    public Transect findNearest(double x, double y) {
        try {
            Transect result = null;
            // Starting at 1.E50 lets any smaller finite distance win; with an empty folder the
            // result stays null.
            double dist, mdist = 1.E50;
            for (Transect transect : items) {
                dist = transect.nearestDistance(x, y);
                // The comparison is strict, so when two transects tie, the earlier one in items is
                // kept.
                if (dist < mdist) {
                    mdist = dist;
                    result = transect;
                }
            }
            return result;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public Transect findItemByShortName(String path) {
        try {
            // Turns a name relative to this folder into the full base path that findItemByName
            // expects.
            return findItemByName(this.name + "" + path);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public Transect findItemByName(String name) {
        try {
            // Any lookup marks the layer for repaint, so hasValue reports true afterwards even if
            // nothing changed.
            dirty = true;
            for (Transect item : items) {
                // Case is ignored and the first match wins, so among paths differing only in case
                // the earliest in items is returned.
                if (item.getBasePath().equalsIgnoreCase(name))
                    return item;
            }
            return null;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public void reload() {
        try {
            dirty = true;
            // Clearing first means a failed listing leaves the list empty or partly filled rather
            // than holding stale entries.
            items.clear();
            ArrayList<String> nameList = FileUtil.listFiles(this.name, true);
            for (String path : nameList) {
                try {
                    // A path whose Transect constructor throws is skipped silently, so items can
                    // hold fewer entries than the listing.
                    items.add(new Transect(path));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //endregion

    //region TableAccess Members
    
    @Override
    public boolean hasValue(int mode) {
        // Repaint need is the only thing reported; mode is ignored.
        return dirty;
    }

    @Override
    public int indexOf(int mode) {
        return 0;
    }

    /**
     * Contributes nothing to the x or y domain, so the folder does not widen the plotted extent;
     * setRow below likewise adds no values.
     */
    @Override
    public void copyRange(RangeAccumulator xDomain, RangeAccumulator yDomain, int mode) {
    }

    @Override
    public void setRow(RangeAccumulator range, int mode) {
    }

    @Override
    public void setCell(PaintContext context, int mode) {
        try {
            // Only pass 0 draws; other passes return early and leave dirty as it was.
            if (context.pass != 0)
                return;

            HoverTarget domain = context.transform;
            Graphics2D g = context.graphics;
            double scaleX = domain.getScaleX();
            double offsetX = domain.getOffsetX();
            double scaleY = domain.getScaleY();
            double offsetY = domain.getOffsetY();
            for (Transect transect : items) {
                g.setColor(Color.BLACK);
                g.setStroke(Strokes.DEFAULT);
                // Each world coordinate maps to scale * value + offset, truncated to int: with
                // scaleX 2, offsetX 10 and a start x of 3.7, the pixel x is (int)17.4 = 17.
                g.drawLine((int)(scaleX * transect.getStartX() + offsetX), (int)(scaleY * transect.getStartY() + offsetY), (int)(scaleX * transect.getEndX() + offsetX), (int)(scaleY * transect.getEndY() + offsetY));
            }
            // Cleared only after every line is drawn; an exception part way leaves dirty set, so a
            // repaint is still requested.
            dirty = false;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //endregion

    static {
        // n records which slot was filled last: on the first pass (n = -1) the default case fills
        // slot 0, then each case fills the next slot and advances n, until case 3 fills slot 4 and
        // leaves the loop after five passes.
        String[] values = new String[5];
        String str = "";
        int n = -1;
        loop:
        while (true) {
            String value = decode(str);
            switch (n) {
                case 0: {
                    values[1] = value;
                    str = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    values[2] = value;
                    str = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    values[3] = value;
                    str = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    values[4] = value;
                    break loop;
                }
                default: {
                    values[0] = value;
                    str = "";
                    n = 0;
                    continue;
                }
            }
        }
        // The field is assigned only after all five slots are filled, so no method sees a partly
        // built table.
        strings = values;
    }

    /** Reverses the character masking applied to the string constants. */
    private static String decode(String str) {
        // Each character is XORed with a key picked by its position modulo 5; applying the same
        // keys again restores the input, and the result is interned.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

// « eof » //
}
