import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The display elements of a picking panel: its second polygon editor takes clicks from the start, the first
 * only once it is made active.
 */
public class PickWidgetModelTest
{
	private static void click(Group editor, int x, int y)
	{
		// A click is a press then a release, each its own InputState; zoom coordinates equal the
		// mouse ones.
		for (MouseEventKind status : new MouseEventKind[] { MouseEventKind.MousePressed, MouseEventKind.MouseReleased })
		{
			InputState input = new InputState();
			input.status = status;
			input.mouseX = x;
			input.mouseY = y;
			input.zoomX = x;
			input.zoomY = y;
			input.mouseEvent = new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false);
			editor.handleMouse(input);
		}
	}

	@Test
	public void secondPolygonEditorTakesClicksFromTheStart()
	{
		PickWidgetModel model = new PickWidgetModel(new BasicPickWidget_MultiplePanel());
		click(model.firstGroup, 10, 20);
		click(model.secondGroup, 10, 20);
		// The first editor is not active, so its click adds no point.
		assertEquals(0, model.firstGroup.getPointCount());
		assertEquals(1, model.secondGroup.getPointCount());
		assertEquals(20, model.secondGroup.getY(0), 0);
	}
}
