/**
 * A table of colours; each of its entries (ColorTag) holds a colour with its label, place and selection.
 */
public class ColorTable
{
}
