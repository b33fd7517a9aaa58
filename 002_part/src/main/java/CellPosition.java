public class CellPosition
{
    public int minValue;
    public int maxValue;
}
