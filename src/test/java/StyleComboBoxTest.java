import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import javax.swing.JFrame;
import org.junit.Test;

/**
 * The style box lists the pick styles; a style chosen in it becomes the key map's style, and a style set on the
 * key map elsewhere shows in the box and reaches the box's observers.
 */
public class StyleComboBoxTest
{
	@Test
	public void choiceAndKeyMapStayTogether()
	{
		// Set before the box is built, so the box starts on Peak.
		KeyMapSet.instance().setStyle(FontStyle.Peak);
		StyleComboBox box = new StyleComboBox();
		JFrame frame = new JFrame();
		frame.add(box);
		frame.pack();
		frame.setVisible(true);
		try
		{
			assertTrue(box.isShowing() && box.getWidth() > 0 && box.getHeight() > 0);
			assertEquals(FontStyle.values().length, box.getItemCount());
			assertEquals(FontStyle.Peak.name(), box.getSelectedItem());

			final ArrayList<Object> told = new ArrayList<Object>();
			box.getSettings().addObserver(new Observer()
			{
				@Override
				public void onValueChanged(Object source, Object arg)
				{
					told.add(source);
				}
			});
			// A choice in the box becomes the key map's style.
			box.setSelectedItem(FontStyle.Trough.name());
			assertEquals(FontStyle.Trough, KeyMapSet.instance().getStyle());

			// A style set on the key map shows in the box, and the box tells its observers, naming
			// itself as the source.
			KeyMapSet.instance().setStyle(FontStyle.NoEvent);
			assertEquals(FontStyle.NoEvent.name(), box.getSelectedItem());
			assertTrue(told.contains(box));
		}
		finally
		{
			frame.dispose();
			// The box sits among the singleton key map's listeners; removing it keeps later style
			// changes from reaching a disposed box.
			KeyMapSet.instance().listeners().remove(box);
		}
	}
}
