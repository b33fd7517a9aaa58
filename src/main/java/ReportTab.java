import java.awt.BorderLayout;
import java.awt.Font;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The text header of the Chunk's file: its first 3200 bytes as 40 lines of 80 characters, read as EBCDIC as SEG-Y
 * stores it, or as ASCII when most of its bytes are printable ASCII. It is read again whenever the Chunk opens a file.
 */
public class ReportTab extends JPanel implements Observer
{
	/** Bytes of the text header and of one of its lines. */
	public static final int SIZE = 3200, LINE = 80;

	protected final Chunk chunk;
	protected final JTextArea text = new JTextArea(40, LINE);

	public ReportTab(Chunk chunk)
	{
		super(new BorderLayout());
		this.chunk = chunk;
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(text), BorderLayout.CENTER);
		chunk.getNotifier().addObserver(this);
		reload();
	}

	public void onValueChanged(Object source, Object arg)
	{
		reload();
	}

	protected void reload()
	{
		text.setText("");
		if (!chunk.isLoaded())
			return;
		try (RandomAccessFile file = new RandomAccessFile(chunk.getFilePath(), "r"))
		{
			byte[] bytes = new byte[SIZE];
			// A file shorter than 3200 bytes makes readFully throw; the error is logged and the
			// text stays empty.
			file.readFully(bytes);
			// Both charsets map one byte to one character, so the string has exactly SIZE
			// characters and the slicing below stays in range.
			String all = new String(bytes, isAscii(bytes) ? StandardCharsets.ISO_8859_1 : Charset.forName("IBM037"));
			StringBuilder lines = new StringBuilder();
			// Cuts the 3200 characters into 40 lines of 80, at positions 0, 80, ..., 3120.
			for (int pos = 0; pos < SIZE; pos += LINE)
				lines.append(all, pos, pos + LINE).append('\n');
			text.setText(lines.toString());
			text.setCaretPosition(0);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** True when most bytes are printable ASCII other than '@', the EBCDIC space (EBCDIC letters and digits are all above 127). */
	protected static boolean isAscii(byte[] bytes)
	{
		int printable = 0;
		for (byte b : bytes)
		{
			if (b >= 32 && b < 127 && b != 0x40)
				printable++;
		}
		// More than half: for 3200 bytes, at least 1601 must be printable.
		return printable > bytes.length / 2;
	}
}
