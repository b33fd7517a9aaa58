/**
 * What an option row (OptionRow: a check box, a choice and two values) belongs to: each row keeps a
 * reference to it.
 */
public class RowOwner
{
}
