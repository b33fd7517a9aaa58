/**
 * The dialog that edits the fields of imported data (FieldDescriptor): each of its rows (ParamEditor) keeps
 * a reference to it.
 */
public class ParamDialog
{
}
