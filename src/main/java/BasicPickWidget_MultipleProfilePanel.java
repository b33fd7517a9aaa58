/**
 * A picking panel of several profile plots: its display elements (ProfileSlots) keep a reference to it.
 */
public class BasicPickWidget_MultipleProfilePanel
{
}
