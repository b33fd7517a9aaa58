/**
 * A layout of slots; each slot (ComponentSlot) holds one component with its minimum size and spacing.
 */
public class SlotLayout
{
}
