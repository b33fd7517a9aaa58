/*
 * Static helpers for a Swing UI: one sets the main frame's cursor through AppContext, two push an
 * enabled state or background colour through a component tree, and four parse integers or doubles,
 * clamping them to a min and max range and falling back to a default when parsing fails. The
 * text-field variants also write a clamped or default value back into the field. Failures are
 * logged or swallowed, so none of these methods throws.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class SwingUtil {
    /**
     * Read once at the start of each recursive call; when true, each level stops after visiting
     * its first child.
     */
    public static boolean abortFlag;

    /**
     * cursor is a Cursor predefined type constant; an invalid value makes getPredefinedCursor
     * throw, and the error is only logged.
     */
    public static void applyCursor(int cursor) {
        try {
            JFrame frm = AppContext.getInstance().getFrame();

            if (frm == null) {
                return;
            } else {
                frm.setCursor(Cursor.getPredefinedCursor(cursor));
                return;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * The parent itself is always updated. Children are visited depth first, and only when
     * recursive is true and the parent is a Container.
     */
    public static void setEnabledRecursive(Component parent, boolean enabled, boolean recursive) {
        boolean flag = abortFlag;
        try {
            if (parent == null) {
                return;
            }
            parent.setEnabled(enabled);
            if (!recursive) {
                return;
            }
            if (!(parent instanceof Container)) {
                return;
            }

            Component[] children = ((Container) parent).getComponents();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    setEnabledRecursive(children[i], enabled, true);
                    if (flag) {
                        break;
                    }
                }
            }

            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public static void setBackgroundRecursive(Component parent, Color color, boolean recursive) {
        boolean flag = abortFlag;
        try {
            if (parent == null) {
                return;
            }
            parent.setBackground(color);
            if (!recursive) {
                return;
            }
            if (!(parent instanceof Container)) {
                return;
            }

            Component[] children = ((Container) parent).getComponents();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    setBackgroundRecursive(children[i], color, true);
                    if (flag) {
                        break;
                    }
                }
            }

            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Example: "150" with range 0 to 100 returns 100, while "abc" or null returns defaultVal.
     * defaultVal is returned as given, even if it lies outside the range.
     */
    public static int parseIntClamped(String val, int defaultVal, int min, int max) {
        try {
            int v = Integer.parseInt(val);
            if (v > max) {
                return max;
            } else if (v < min) {
                return min;
            } else {
                return v;
            }
        } catch (Exception ex) {
            return defaultVal;
        }
    }

    /**
     * An in-range value leaves the field text unchanged, so "007" stays as typed and returns 7. A
     * clamped or default result is written back so the field shows what was used. With a null
     * field both lookups fail and defaultVal is returned.
     */
    public static int readIntFieldClamped(JTextField tf, int defaultVal, int min, int max) {
        try {
            int v = Integer.parseInt(tf.getText());
            if (v > max) {
                tf.setText(Integer.toString(max));
                return max;
            } else if (v < min) {
                tf.setText(Integer.toString(min));
                return min;
            } else {
                return v;
            }
        } catch (Exception ex) {
            try {
                tf.setText(Integer.toString(defaultVal));
            } catch (Exception _e) {
            }
            return defaultVal;
        }
    }

    /**
     * Same rules as readIntFieldClamped; values written back use Double.toString, so a max of 100
     * appears as "100.0".
     */
    public static double readDoubleFieldClamped(JTextField tf, double defaultVal, double min, double max) {
        try {
            double v = Double.parseDouble(tf.getText());
            if (v > max) {
                tf.setText(Double.toString(max));
                return max;
            } else if (v < min) {
                tf.setText(Double.toString(min));
                return min;
            } else {
                return v;
            }
        } catch (Exception ex) {
            try {
                tf.setText(Double.toString(defaultVal));
            } catch (Exception _e) {
            }
            return defaultVal;
        }
    }

    /**
     * Same rules as parseIntClamped for doubles; defaultVal is not clamped.
     */
    public static double parseDoubleClamped(String val, double defaultVal, double min, double max) {
        try {
            double v = Double.parseDouble(val);
            if (v > max) {
                return max;
            } else if (v < min) {
                return min;
            } else {
                return v;
            }
        } catch (Exception ex) {
            return defaultVal;
        }
    }

}
