import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The panel that shows the program's current report (see Report): its title and lines, shown anew with
 * every change, following its last line until it is finished. A new report takes the place of the one before.
 */
@SuppressWarnings("serial")
public class ReportPanel extends JPanel implements Observer
{
	protected final JTextArea text = new JTextArea();
	protected Report report;

	public ReportPanel()
	{
		setLayout(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		newReport();
	}

	/** The report shown now. */
	public synchronized Report getReport()
	{
		return report;
	}

	/** Begins a new, empty report and shows it from now on. */
	public synchronized Report newReport()
	{
		// An earlier report's changes still reach this panel but are dropped in onValueChanged,
		// because it is no longer the current one.
		report = new Report("");
		report.getNotifier().addObserver(this);
		onValueChanged(report, null);
		return report;
	}

	@Override
	public void onValueChanged(Object source, Object arg)
	{
		if (source != getReport())
			return;
		// Text and state are read on the calling thread, so the Swing thread only shows this
		// snapshot.
		String content = ((Report) source).getText();
		boolean finished = ((Report) source).isFinished();
		// Swing components are changed only on the event thread; calls from other threads are
		// queued there.
		if (SwingUtilities.isEventDispatchThread())
			display(content, finished);
		else
			SwingUtilities.invokeLater(() -> display(content, finished));
	}

	/** Shows the text: at its end while the report grows, from its title once it is finished. */
	protected void display(String content, boolean finished)
	{
		text.setText(content);
		text.setCaretPosition(finished ? 0 : content.length());
	}
}
