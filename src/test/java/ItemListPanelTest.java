import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JFrame;
import org.junit.Test;

/**
 * The item list panel shows the list's title and item names; filling it tells nobody, while a selection made in
 * the list, or by an item's value or key, is told to the observers.
 */
public class ItemListPanelTest
{
	@Test
	public void showsItemsAndTellsSelection()
	{
		ItemList items = new ItemList();
		items.title = "shots";
		items.items.add(new RecordGroupItem(7, 100, "s100"));
		items.items.add(new RecordGroupItem(8, 200, "s200"));
		items.items.add(new RecordGroupItem(9, 300, "s300"));

		ItemListPanel panel = new ItemListPanel();
		final ArrayList<Object> told = new ArrayList<Object>();
		panel.getNotifier().addObserver(new Observer()
		{
			@Override
			public void onValueChanged(Object source, Object arg)
			{
				told.add(source);
			}
		});
		// The observer is added before the list is filled, so the empty count below shows that
		// filling tells nobody.
		panel.setItems(items, false);
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		try
		{
			// Packing and showing the frame first gives each child a size; any child laid out with
			// zero width or height fails here.
			for (Component c : panel.getComponents())
				assertTrue(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0);
			assertEquals("shots", panel.titleLabel.getText());
			assertEquals(3, panel.list.getModel().getSize());
			assertEquals("s200", panel.list.getModel().getElementAt(1));
			assertEquals(0, told.size());

			panel.list.setSelectedIndex(2);
			assertEquals(1, told.size());
			assertEquals(2, panel.getSelectedIndex());

			// Value 100 is the first item and key 8 the second; 555 matches none, so the selection
			// stays at 1 and nobody is told, leaving three notices.
			panel.selectByValue(100);
			assertEquals(0, panel.getSelectedIndex());
			panel.selectByKey(8);
			assertEquals(1, panel.getSelectedIndex());
			panel.selectByValue(555);
			assertEquals(1, panel.getSelectedIndex());
			assertEquals(3, told.size());
		}
		finally
		{
			frame.dispose();
		}
	}
}
