/*
 * Builds small SEG-Y files with ChunkTest.writeSegy and drives DataDumpPanel on the event thread.
 * The path typed into the control bar opens the file, the graph lists its records from the start
 * row, and the log shows the first listed record's value. The report tab shows the EBCDIC text
 * header with its blank padding. The start field must keep working after text it cannot read, and
 * a long file must be listed from the slider's row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataDumpPanel on a SEG-Y file written by ChunkTest.writeSegy: the path typed into its bar opens the file, the graph
 * lists its trace records from the one typed in, and the log shows the header fields of the first record listed; the
 * report tab shows its EBCDIC text header, blank padded as SEG-Y writers leave it.
 */
public class DataDumpPanelTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void showsTheHeadersOfTheFileTypedIn() throws Exception
	{
		File file = ChunkTest.writeSegy(temp.newFile("d.sgy"), 5, new int[][] { { 8, 11 }, { 8, 12 } }, new float[][] { { 1, 2 }, { 3, 4 } });
		// 0x40 is the EBCDIC space, so every byte of the header that the line does not cover reads
		// as a blank.
		byte[] text = new byte[ReportTab.SIZE];
		Arrays.fill(text, (byte) 0x40);
		byte[] line = "C 1 CLIENT".getBytes(Charset.forName("IBM037"));
		System.arraycopy(line, 0, text, 0, line.length);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
		{
			// Written at offset 0, over the start of the file that writeSegy made.
			out.write(text);
		}
		TraceHeaderLayout cache = new TraceHeaderLayout();
		// Adds one integer column read at position 8, the same number used in each header pair
		// given to writeSegy.
		cache.addColumn("shot", "ffid", ColumnType.Int, ColumnType.Int, 8, Mode.None, 1);
		DataDumpPanel[] panel = new DataDumpPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new DataDumpPanel(new Chunk(), cache);
			panel[0].controlBar.field.setText(file.getPath());
			panel[0].controlBar.field.postActionEvent();
		});

		JTable dump = panel[0].graph.tableView.getTable();
		assertEquals(2, dump.getRowCount());
		assertEquals("9", dump.getColumnName(3));
		// The two records show 11 and 12 in table column 3, the column named "9".
		assertEquals(11L, dump.getValueAt(0, 3));
		assertEquals(12L, dump.getValueAt(1, 3));
		assertEquals("11", panel[0].logPanel.model.getValueAt(0, 4));
		// The decoded header keeps the blank padding after the line's own text.
		assertTrue(FileListPanelTest.find(panel[0], ReportTab.class).text.getText().startsWith("C 1 CLIENT   "));

		SwingUtilities.invokeAndWait(() -> {
			// Starting at row 2 leaves only the second record, so the table and the log show 12.
			panel[0].graph.startField.setText("2");
			panel[0].graph.startField.postActionEvent();
		});
		assertEquals(1, dump.getRowCount());
		assertEquals(12L, dump.getValueAt(0, 3));
		assertEquals("12", panel[0].logPanel.model.getValueAt(0, 4));
	}

	@Test
	public void startRowStillWorksAfterATypo() throws Exception
	{
		File file = ChunkTest.writeSegy(temp.newFile("d.sgy"), 5, new int[][] { { 8, 11 }, { 8, 12 } }, new float[][] { { 1, 2 }, { 3, 4 } });
		DataDumpPanel[] panel = new DataDumpPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new DataDumpPanel(new Chunk(), new TraceHeaderLayout());
			panel[0].controlBar.field.setText(file.getPath());
			panel[0].controlBar.field.postActionEvent();
			// "x" cannot be read as a row, and the "2" posted after it must still list from the
			// second record.
			panel[0].graph.startField.setText("x");
			panel[0].graph.startField.postActionEvent();
			panel[0].graph.startField.setText("2");
			panel[0].graph.startField.postActionEvent();
		});
		assertEquals(1, panel[0].graph.tableView.getTable().getRowCount());
	}

	@Test
	public void manyRowsAreListedFromTheSliderRow() throws Exception
	{
		int[][] headers = new int[60][];
		for (int t = 0; t < 60; t++)
			headers[t] = new int[] { 8, t + 1 };
		File file = ChunkTest.writeSegy(temp.newFile("d.sgy"), 5, headers, new float[60][2]);
		DataDumpPanel[] panel = new DataDumpPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new DataDumpPanel(new Chunk(), new TraceHeaderLayout());
			panel[0].controlBar.field.setText(file.getPath());
			panel[0].controlBar.field.postActionEvent();
		});
		JTable dump = panel[0].graph.tableView.getTable();
		// The listing starts at the slider's row r, so it holds 60 - r rows and its first row
		// shows r + 1.
		assertEquals(60 - panel[0].graph.rowSlider.getValue(), dump.getRowCount());
		assertEquals(panel[0].graph.rowSlider.getValue() + 1L, dump.getValueAt(0, 3));
	}
}
