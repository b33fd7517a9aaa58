import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JLabel;
import org.junit.Test;

/**
 * The layer style panel shows its check boxes, colour button, shape list and label field; each change made in
 * them is told to the panel's observers, and the shape chosen is the panel's style.
 */
public class LayerStylePanelTest
{
	@Test
	public void showsPartsAndTellsChanges()
	{
		LayerStylePanel panel = new LayerStylePanel("layer");
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		try
		{
			// The panel's eight children: check boxes, colour button, shape list, label field and
			// their labels.
			assertEquals(8, panel.getComponentCount());
			for (Component c : panel.getComponents()) // the labels are blank (hidden strings): only shown
				assertTrue(c.isShowing() && (c instanceof JLabel || c.getWidth() > 0 && c.getHeight() > 0));

			// The observer is added after the panel is shown, so only the changes below are
			// counted.
			final ArrayList<Object> told = new ArrayList<Object>();
			panel.getChangeNotifier().addObserver(new Observer()
			{
				@Override
				public void onValueChanged(Object source, Object arg)
				{
					told.add(source);
				}
			});
			assertTrue(panel.isVisibleChecked());
			// The box starts checked; one click unchecks it and gives exactly one notice.
			panel.visibleCheckBox.doClick();
			assertFalse(panel.isVisibleChecked());
			assertEquals(1, told.size());

			// Choosing a shape may give several notices; only the last is checked to come from the
			// panel.
			panel.symbolChooser.setSelectedItem(MarkerShape.Plus);
			assertEquals(MarkerShape.Plus, panel.getStyle());
			assertTrue(told.size() > 1);
			assertEquals(panel, told.get(told.size() - 1));

			panel.setStyle(MarkerShape.HollowOval);
			assertEquals(MarkerShape.HollowOval, panel.getStyle());
		}
		finally
		{
			frame.dispose();
		}
	}
}
