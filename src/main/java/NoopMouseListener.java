import java.awt.event.MouseAdapter;

/**
 * The mouse listener the tab close buttons share: it leaves every mouse event to the button itself
 * (the button's own rollover model gives its hover look).
 */
class NoopMouseListener extends MouseAdapter
{
}
