/**
 * The window a column's property row (PropertyPanel: a name, a kind and a value choice) belongs to: each row
 * keeps a reference to it.
 */
public class MainFrame
{
}
