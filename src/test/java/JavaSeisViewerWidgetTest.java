import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JavaSeis viewer, given a dataset folder in its path bar, shows the grid's axes, fills the slice selectors
 * and lists the header values of the traces of the frame the selectors point at (the first one; the slice
 * loader takes any other).
 */
public class JavaSeisViewerWidgetTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Axes 3 to 5 give 2 * 2 * 2 = 8 frames of 3 traces each, the 24 header records written below.
	 */
	static final long[] LENGTHS = { 10, 3, 2, 2, 2 };

	/** A 5-dimensional dataset whose trace headers are FRAME (the frame's index), TRACE and X = 100 FRAME + TRACE / 2. */
	File writeDataset() throws Exception
	{
		File dir = folder.newFolder("cube.js");
		Properties p = new Properties();
		p.setProperty("DataType", "CUSTOM");
		p.setProperty("TraceFormat", "FLOAT");
		p.setProperty("ByteOrder", "LITTLE_ENDIAN");
		p.setProperty("AxisCount", "5");
		for (int i = 0; i < 5; i++)
		{
			String key = "Axis." + i + ".";
			p.setProperty(key + "Label", "AXIS" + i);
			p.setProperty(key + "Units", "m");
			p.setProperty(key + "Domain", "space");
			p.setProperty(key + "Length", Long.toString(LENGTHS[i]));
			p.setProperty(key + "LogicalOrigin", "1");
			p.setProperty(key + "LogicalDelta", "1");
			p.setProperty(key + "PhysicalOrigin", "0");
			p.setProperty(key + "PhysicalDelta", "12.5");
		}
		String[][] fields = { { "FRAME", "INTEGER" }, { "TRACE", "INTEGER" }, { "X", "DOUBLE" } };
		p.setProperty("HeaderCount", "3");
		for (int j = 0; j < 3; j++)
		{
			p.setProperty("Header." + j + ".Label", fields[j][0]);
			p.setProperty("Header." + j + ".Format", fields[j][1]);
			p.setProperty("Header." + j + ".Count", "1");
		}
		try (Writer out = new FileWriter(new File(dir, "FileProperties")))
		{
			p.store(out, null);
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "TraceHeaders"))))
		{
			// Each record is 16 bytes: FRAME and TRACE as 4-byte ints, then X as an 8-byte double,
			// in the order and byte order the properties declare.
			ByteBuffer record = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
			for (int frame = 0; frame < 8; frame++)
				for (int trace = 0; trace < 3; trace++)
				{
					// clear() puts the position back to 0, so every record overwrites the same 16
					// bytes before the whole array is written.
					record.clear();
					// For example, frame 3, trace 1 gives X = 300 + 0.5 = 300.5.
					record.putInt(frame).putInt(trace).putDouble(100 * frame + trace / 2.0);
					out.write(record.array());
				}
		}
		return dir;
	}

	@Test
	public void showsAxesAndTheHeadersOfTheSelectedFrame() throws Exception
	{
		final String path = writeDataset().getAbsolutePath();
		final JavaSeisViewerWidget[] widget = new JavaSeisViewerWidget[1];
		final JFrame frame = new JFrame();
		try
		{
			// The widget is built and fed on the event thread, and the asserts read its tables as
			// soon as invokeAndWait returns, so they rely on the path being handled within that
			// call.
			SwingUtilities.invokeAndWait(() -> {
				widget[0] = new JavaSeisViewerWidget();
				frame.add(widget[0]);
				frame.setSize(900, 600);
				frame.setVisible(true);
				widget[0].sliceSelector.field.setText(path);
				widget[0].sliceSelector.field.postActionEvent();
			});
			JavaSeisViewerWidget w = widget[0];
			for (int i = 0; i < 5; i++)
				assertEquals(Long.toString(LENGTHS[i]), w.axisTable.getValueAt(3, 1 + i));
			assertEquals("12.5", w.axisTable.getValueAt(6, 1));
			assertEquals(3, w.headerTable.getRowCount());
			assertEquals(2, w.axis3Combo.getItemCount());
			assertTrue(w.axis5Combo.isEnabled());

			// The first frame's three traces; trace 2 of frame 0 has FRAME 0 and X = 0 + 2 / 2.0 =
			// 1.0.
			assertEquals(3, w.traceTable.getRowCount());
			assertEquals("0", w.traceTable.getValueAt(2, 0));
			assertEquals("1.0", w.traceTable.getValueAt(2, 2));

			// the selectors' items are blank (hidden strings), so they all look alike; the slice is chosen directly:
			// hypercube 0, volume 1, frame 1 is frame ((0 * 2) + 1) * 2 + 1 of the dataset
			SliceLoader loader = new SliceLoader();
			loader.open(path);
			loader.selectSlice(0, 1, 1);
			// Trace 1 of frame 3 reads FRAME 3, TRACE 1 and X = 300.5.
			assertEquals("3", loader.getTraceTable().getText(1, 0));
			assertEquals("1", loader.getTraceTable().getText(1, 1));
			assertEquals("300.5", loader.getTraceTable().getText(1, 2));
		}
		finally
		{
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
