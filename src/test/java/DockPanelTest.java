import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * A dock shows its first panel; pressing the toolbar button of another panel shows that one instead.
 */
public class DockPanelTest
{
	@Test
	public void pressedButtonShowsItsPanel()
	{
		DockPanel dock = new DockPanel();
		JLabel profile = new JLabel("profile");
		JLabel sequence = new JLabel("sequence");
		// Added in reverse of slot order: the panel shown is the first one added, while the
		// buttons follow the slots.
		dock.addPanel(DockSlot.Sequence, sequence, "sequence");
		dock.addPanel(DockSlot.Profile, profile, "profile");
		assertTrue(sequence.isVisible());
		assertFalse(profile.isVisible());

		// the buttons stand in the order of the slots: Profile before Sequence
		JToggleButton profileButton = (JToggleButton) dock.toolbar.getComponent(0);
		// doClick fires the button's action at once, so the panels are switched when it returns.
		profileButton.doClick();
		assertTrue(profile.isVisible());
		assertFalse(sequence.isVisible());
		assertTrue(profileButton.isSelected());
	}
}
