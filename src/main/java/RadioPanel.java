/**
 * The panel of titled groups of radio buttons (RadioGroup): each group keeps a reference to it.
 */
public class RadioPanel
{
}
