/*
 * Loads a two-entry legend into a TableScrollPane on the event thread, where column 1 holds the
 * colour and column 3 the marker. Editing row 1's colour must change only the second legend entry
 * and notify observers exactly once, with the pane as the source.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.util.ArrayList;

import org.junit.Test;

/** The legend table: a colour set in the table goes into the dataset's legend and the pane tells its observers. */
public class TableScrollPaneTest
{
	@Test
	public void editedColourReachesLegendAndObservers() throws Exception
	{
		Dataset dataset = new Dataset();
		dataset.legend().addEntry("a", Color.black, 5, MarkerShape.FilledSquare);
		dataset.legend().addEntry("b", Color.cyan, 5, MarkerShape.Plus);
		ArrayList<Object> heard = new ArrayList<Object>();
		// A one-slot array lets the event-thread lambda hand the pane back to the test thread.
		TableScrollPane[] pane = new TableScrollPane[1];
		javax.swing.SwingUtilities.invokeAndWait(() ->
		{
			pane[0] = new TableScrollPane();
			pane[0].getNotifier().addObserver((source, arg) -> heard.add(source));
			pane[0].setFilter(dataset);
			assertEquals(2, pane[0].table.getRowCount());
			assertSame(MarkerShape.Plus, pane[0].table.getValueAt(1, 3));
			// This edit goes through the table model, and the dataset must be updated before
			// invokeAndWait returns.
			pane[0].table.setValueAt(Color.red, 1, 1);
		});
		assertEquals(Color.red, dataset.legend().entries.get(1).color);
		assertEquals(Color.black, dataset.legend().entries.get(0).color);
		assertEquals(1, heard.size());
		assertSame(pane[0], heard.get(0));
	}
}
