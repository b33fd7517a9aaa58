import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * A parameter series group is put at the first place of its row, or beside it in the alternate layout, and is
 * bound to its panel's context.
 */
public class ParamSeriesGroupTest
{
	@After
	public void resetLayout()
	{
		// Preferences outlive the test, so the layout flag is cleared for later tests.
		Preferences.put(AppContext.ALTERNATE_LAYOUT, (String) null);
	}

	@Test
	public void alternateLayoutPutsTheGroupBesideTheFirstPlace()
	{
		ParamSeriesGroup group = new ParamSeriesGroup(new ParamSeriesPanel());
		assertEquals(1, group.layoutMode);
		assertEquals(0, group.column);
		assertEquals(AppContext.getInstance(), group.context);

		Preferences.put(AppContext.ALTERNATE_LAYOUT, true);
		// A new group is built because the layout is read when a group is made.
		group = new ParamSeriesGroup(new ParamSeriesPanel());
		assertEquals(0, group.layoutMode);
		assertEquals(1, group.column);
	}
}
