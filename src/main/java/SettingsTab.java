import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * What the Chunk reads its file with, from the binary header: sample interval, samples per trace, format code,
 * bytes of a sample and of a record, the records and the byte order; shown again whenever the Chunk opens a file.
 */
public class SettingsTab extends JPanel implements Observer
{
	protected final Chunk chunk;
	/**
	 * values gets one label per name in this order, and reload fills them in the same order.
	 */
	protected final String[] names = { "Sample interval (\u00b5s)", "Samples per trace", "Format code", "Bytes per sample", "Bytes per record", "Records", "Byte order" };
	protected final JLabel[] values = new JLabel[names.length];

	public SettingsTab(Chunk chunk)
	{
		super(new GridLayout(0, 2, 6, 3));
		this.chunk = chunk;
		for (int i = 0; i < names.length; i++)
		{
			add(new JLabel(names[i]));
			add(values[i] = new JLabel());
		}
		// Registered so that every file the chunk opens refreshes the labels.
		chunk.getNotifier().addObserver(this);
		reload();
	}

	public void onValueChanged(Object source, Object arg)
	{
		reload();
	}

	protected void reload()
	{
		FileHeader header = chunk.getHeader();
		// Same order as names; chunk.count() fills the Records row.
		Object[] shown = { header.sampleInterval, header.sampleCount, header.formatCode, header.width, header.recordLength, chunk.count(), header.byteOrder };
		for (int i = 0; i < values.length; i++)
			values[i].setText(chunk.isLoaded() ? String.valueOf(shown[i]) : "");
	}
}
