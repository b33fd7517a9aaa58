/*
 * Checks that SelectionBox tells its observers only of a selection made through its combo, with
 * the box as source and the chosen name as argument, while setItems and setSelectedItem stay
 * silent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/**
 * A name the user selects reaches the box's observers; filling the box from code does not.
 */
public class SelectionBoxTest
{
	@Test
	public void userSelectionTellsObservers()
	{
		SelectionBox box = new SelectionBox();
		final ArrayList<Object[]> told = new ArrayList<Object[]>();
		box.getNotifier().addObserver(new Observer()
		{
			@Override
			public void onValueChanged(Object source, Object arg)
			{
				told.add(new Object[] { source, arg });
			}
		});
		box.setItems(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		box.setSelectedItem("b");
		assertEquals(0, told.size());

		// Selecting on the combo itself stands for the user's choice; index 2 of the items is "c".
		box.combo.setSelectedIndex(2);
		assertEquals(1, told.size());
		assertSame(box, told.get(0)[0]);
		assertEquals("c", told.get(0)[1]);
		assertEquals("c", box.getSelectedItem());
	}
}
