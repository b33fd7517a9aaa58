/*
 * Shows the panel in a frame and records the source of each action the listener receives. It then
 * sets the bin counts by hand and reads the three statistic labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JFrame;
import org.junit.Test;

/**
 * The histogram controls show their groups beside the histogram, pass the mode buttons' and apply button's actions
 * to the widget's listener, and count the picks left and right of a bin.
 */
public class HistogramControlPanelTest
{
	@Test
	public void showsPartsPassesActionsAndCounts()
	{
		final ArrayList<Object> actions = new ArrayList<Object>();
		HistogramControlPanel panel = new HistogramControlPanel(new PickHistogramWidget(), Color.white, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actions.add(e.getSource());
			}
		});
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setSize(800, 400);
		frame.setVisible(true);
		try
		{
			// Validating lays the frame out, so every part has a size before the checks.
			frame.validate();
			Component[] parts = { panel.histogram, panel.settings, panel.channelBox, panel.fixedRadio, panel.rangeRadio,
				panel.applyButton, panel.rangeField };
			for (Component c : parts)
				assertTrue(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0);
			assertEquals(Color.white, panel.histogram.background);

			panel.fixedRadio.doClick();
			panel.applyButton.doClick();
			// The listener receives the actions in the order of the clicks.
			assertEquals(panel.fixedRadio, actions.get(0));
			assertEquals(panel.applyButton, actions.get(1));

			HistogramData data = new HistogramData();
			data.counts = new int[] { 1, 2, 3, 4 };
			panel.histogram.histogram = data;
			// With counts 1, 2, 3, 4 and bin 1, the bin holds 2 picks, bins 0 to 1 hold 1 + 2 = 3,
			// and the bins to its right hold 3 + 4 = 7.
			panel.updateStats(1);
			assertEquals("2", panel.countLabel.getText());
			assertEquals("3", panel.indexLabel.getText());
			assertEquals("7", panel.totalLabel.getText());
			// Bin 99 is read as the last bin, which holds 4 picks, with 1 + 2 + 3 + 4 = 10 up to
			// and including it.
			panel.updateStats(99);
			assertEquals("4", panel.countLabel.getText());
			assertEquals("10", panel.indexLabel.getText());
		}
		finally
		{
			frame.dispose();
		}
	}
}
