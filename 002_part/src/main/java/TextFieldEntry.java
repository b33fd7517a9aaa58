/*
 * Couples a label, a text value and a JTextField under a parent EntryGroup; nothing here keeps the
 * value and the field in step.
 */
import javax.swing.JTextField;

public class TextFieldEntry
{
    public TextFieldEntry(EntryGroup    parentEntry,
                          String        labelText,
                          JTextField    entryTextField,
                          String        initialText) {
        parent=parentEntry;
        label=labelText;
        value=initialText;

        // initialText must not be null, because isEmpty is called on it.
        if (value.isEmpty()) {
            value="";
        }

        textField=entryTextField;
    }

    final EntryGroup   parent;
    public String      label;
    public String      value;
    public JTextField  textField;
}
