/*
 * Drives ComparePanel on the event thread in a shown frame. It checks that the mode radios set the
 * viewer's mode and the toggle button's state, and that the toggle button flips the shown page. It
 * also checks that the range and colour scheme picked on the slider reach the page image, and that
 * the option checkbox filters a page exactly once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The compare panel: its mode buttons set how the viewer shows the two pages, the toggle button switches the
 * page shown, and the colour scale it picks colours the pages' images.
 */
public class ComparePanelTest
{
	private JFrame frame;
	private ComparePanel panel;

	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			panel = new ComparePanel();
			frame = new JFrame();
			frame.add(panel);
			frame.setSize(900, 500);
			frame.setVisible(true);
		});
		// The tests read image and layout state, so they wait until the viewer has been given a
		// width.
		StartPathTest.waitFor(() -> panel.viewer.getWidth() > 0 ? panel : null);
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void modeButtonsSwitchTheViewer() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> panel.sideBySideRadio.doClick());
		assertEquals(ViewMode.SideBySide, panel.viewer.viewMode);
		// In side-by-side mode the toggle button is disabled.
		assertFalse(panel.toggleButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> {
			panel.toggleRadio.doClick();
			panel.toggleButton.doClick();
		});
		assertEquals(ViewMode.Toggle, panel.viewer.viewMode);
		// One toggle click moves the shown page from 0 to 1, and the next click brings it back to
		// 0.
		assertEquals(1, panel.viewer.shownIndex);
		SwingUtilities.invokeAndWait(() -> panel.toggleButton.doClick());
		assertEquals(0, panel.viewer.shownIndex);
	}

	@Test
	public void colourScaleColoursThePage() throws Exception
	{
		// Two records of ten samples each, one all 1 and the other all -1, at a step of 4.
		Dataset page = new Dataset();
		for (float value : new float[] { 1, -1 })
		{
			float[] samples = new float[10];
			Arrays.fill(samples, value);
			page.newRecord().getSamples().write(samples, samples.length);
			page.getRecord(page.size() - 1).getSamples().setStep(4);
		}
		SwingUtilities.invokeAndWait(() -> {
			panel.viewer.setPage(0, "", page);
			panel.rangeSlider.setRange(-1, 1);
			panel.rangeSlider.schemeBox.setSelectedIndex(1); // blue, white, red
		});
		// The slider's range has reached the viewer's buffer.
		assertEquals(-1, panel.viewer.buffer.getMin(), 0);
		assertEquals(1, panel.viewer.buffer.getMax(), 0);
		BufferedImage image = panel.viewer.panes.get(0).panel.getImage();
		int y = image.getHeight() / 2;
		// The left quarter shows the record of 1s, the top of the range, in red; the right quarter
		// shows the -1s, the bottom, in blue.
		assertEquals(Color.RED.getRGB(), image.getRGB(image.getWidth() / 4, y));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(3 * image.getWidth() / 4, y));
	}

	@Test
	public void optionFiltersThePageOnce() throws Exception
	{
		float[] samples = { 1, 4, 2, 8, 1, 1, 6, 3, 2, 9 };
		// Overrides listing and opening so that the panel reads one in-memory page named "a"
		// instead of files on disk.
		Transect source = new Transect(System.getProperty("java.io.tmpdir"), 0, 0, 0, 0, 1, 1)
		{
			@Override
			public ArrayList<String> listFolderFiles()
			{
				return new ArrayList<String>(Arrays.asList("a"));
			}

			@Override
			public Dataset openFile(String name)
			{
				Dataset page = new Dataset();
				page.newRecord().getSamples().write(samples, samples.length);
				page.getRecord(0).getSamples().setStep(4);
				return page;
			}
		};
		// The expected samples come from a separate pipeline run once on the same page, so any
		// second filtering by the panel would change the shown values.
		FilterPipeline filter = new FilterPipeline();
		filter.setInput(source.openFile("a"));
		float[] expected = new float[samples.length], shown = new float[samples.length];
		filter.getOutput(0).getRecord(0).getSamples().read(expected);
		SwingUtilities.invokeAndWait(() -> {
			panel.setDataSource(source);
			panel.optionCheckBox.doClick();
		});
		panel.viewer.panes.get(0).dataSource.dataset.getRecord(0).getSamples().read(shown);
		assertArrayEquals(expected, shown, 1e-6f);
	}
}
