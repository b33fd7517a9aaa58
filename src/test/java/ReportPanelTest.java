import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The report panel shows its current report only: a report started anew drops its old lines, and a report
 * replaced by a new one no longer reaches the panel.
 */
public class ReportPanelTest
{
	@Test
	public void showsTheCurrentReportOnly() throws Exception
	{
		String[] shown = new String[2];
		// The panel is a Swing component, so it is built and used on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			ReportPanel panel = new ReportPanel();
			Report first = panel.getReport();
			first.start("A");
			first.addLine("1");
			// Starting report B drops A's lines.
			first.start("B");
			first.addLine("2");
			first.finish();
			shown[0] = text(panel);
			panel.newReport().setTitle("C");
			// After newReport the old report no longer reaches the panel, so "3" never shows.
			first.addLine("3");
			shown[1] = text(panel);
		});
		assertEquals("B\n2", shown[0]);
		assertEquals("C", shown[1]);
	}

	private static String text(ReportPanel panel)
	{
		return panel.text.getText();
	}
}
