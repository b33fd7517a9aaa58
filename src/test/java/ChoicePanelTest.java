import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The two radio-button panels of the form toolkit, laid out as their callers make them: a choice panel tells its
 * observers of the option the user picks and reports it, and the radio choice panel holds one of its two options.
 */
public class ChoicePanelTest
{
	@Test
	public void choicesReportTheOptionPicked() throws Exception
	{
		ChoicePanel choice = new ChoicePanel(Orientation.Vertical, "", "a", "b", "c");
		RadioChoicePanel radio = new RadioChoicePanel(3);
		ArrayList<Object> told = new ArrayList<Object>();
		choice.getOutput().addObserver((source, arg) -> told.add(source));
		JFrame frame = new JFrame();
		// The components are added and shown on the event thread.
		SwingUtilities.invokeAndWait(() ->
		{
			frame.getContentPane().add(choice, java.awt.BorderLayout.CENTER);
			frame.getContentPane().add(radio, java.awt.BorderLayout.SOUTH);
			frame.pack();
			frame.setVisible(true);
		});
		// The third button having a height shows the layout gives room to every option.
		assertTrue(choice.buttons.get(2).isShowing() && choice.buttons.get(2).getHeight() > 0);
		assertTrue(radio.customRadio.isShowing());

		// A click by the user tells the observers once, with the panel as source.
		SwingUtilities.invokeAndWait(() -> choice.buttons.get(1).doClick());
		assertEquals(1, choice.getSelectedIndex());
		assertEquals(1, told.size());
		assertEquals(choice, told.get(0));
		// Selecting by code changes the selected index as a click does.
		choice.selectIndex(2);
		assertEquals(2, choice.getSelectedIndex());

		// The radio choice panel starts with its primary option selected.
		assertTrue(radio.primaryRadio.isSelected());
		radio.selectCustom();
		assertTrue(radio.customRadio.isSelected() && !radio.primaryRadio.isSelected());
		assertEquals(radio.customRadio.getText(), radio.getSelectedText());
		// The frame is disposed on the event thread it was built on.
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
