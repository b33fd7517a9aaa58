/*
 * Builds a vertical form with a name prefix, image width and height fields, a status line, a run
 * button and a progress bar, and exports one image file per shot from the primary table.
 * updateStatus enables the button only when the shot source reports the Shot kind and the gather
 * data is loaded. register subscribes the panel to both sources, so each change re-runs that check
 * through onValueChanged. Pressing the button runs generate, which loads each eligible shot,
 * passes it through the processing stages, plots it with axis strips and writes the composite
 * image. The public fields must be assigned before register or generate run, because both use them
 * directly.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ImageExportPanel
	extends FormPanel
	implements ActionListener, Observer
{
	protected JLabel statusLabel;
	protected JButton runButton;
	protected JTextField prefixField;
	protected JTextField widthField;
	protected JTextField heightField;
	protected JProgressBar progressBar;
	
	/**
	 * The two colors become the start and end of the plot view's color scale in generate.
	 */
	public Color startColor;
	public Color endColor;
	/**
	 * Stages applied per shot in generate, in this order: processor, corrector, gain, filter, then
	 * mask when it is enabled. sink receives the shared scale object.
	 */
	public AudioProcessor processor;
	public FilterEffect filter;
	public TraceSink sink;
	public TableScrollPane corrector;
	public TraceGain gain;
	public GatherChoicePanel dataSource;
	public TraceMask mask;
	public ShotSource shotSource;
	
	public ImageExportPanel()
	{
		super(Orientation.Vertical, 0, null);
		
		// A single space, not an empty string, keeps the label at one text line's height before
		// any status is shown.
		statusLabel = new JLabel(" ");
		prefixField = new JTextField(strings[15]);
		widthField = new JTextField(strings[10]);
		heightField = new JTextField(strings[9]);
		progressBar = new JProgressBar();
		
		try
		{
			addSpacing(12);
			
			String title = strings[14];
			addComponent(new JLabel(title), 0);
			addSpacing(12);
			
			// Grid rows 0 to 2 pair each caption with its input field.
			FormLayout fl = addGrid(0, 0);
			fl.addRow(0, new JLabel(strings[11]), prefixField);
			fl.addRow(1, new JLabel(strings[12]), widthField);
			fl.addRow(2, new JLabel(strings[8]), heightField);
			
			addSpacing(12);
			addComponent(statusLabel, 0);
			addSpacing(12);
			
			runButton = addButton(strings[13], this, 0);
			
			addComponent(progressBar, 0);
			addFiller(10);
			
			LayoutUtil.configure(this, -2, null, true);
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	/**
	 * The button is disabled first, so each early return leaves it off. The shot-kind check runs
	 * before the loaded check, so only the first failing condition is reported.
	 */
	public void updateStatus()
	{
		try
		{
			statusLabel.setText(" ");
			runButton.setEnabled(false);
			
			if(shotSource.getType() != GatherKind.Shot)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[7]);
				return;
			}
			
			if(!dataSource.isLoaded())
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[6]);
				return;
			}
			
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(strings[5]);
			runButton.setEnabled(true);
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	/**
	 * Both sources must already be assigned. After this, any change they report triggers
	 * updateStatus.
	 */
	public void register()
	{
		try
		{
			dataSource.getOutput().addObserver(this);
			shotSource.getNotifier().addObserver(this);
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void onValueChanged(Object sender, Object arg)
	{
		try
		{
			updateStatus();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	public void generate()
	{
		// Read once per run. When set, the loop stops after row 0 even if that row was skipped,
		// and the trace-header range is applied below.
		boolean once = GatherKind.singlePass;
		
		try
		{
			String prefix = prefixField.getText();
			
			AppContext appContext = AppContext.getInstance();
			String exportDir = appContext.getProjectDir();
			exportDir = FileUtil.combine(exportDir, strings[3]);
			// Creates the prefix folder inside the export subfolder of the project directory, then
			// points exportDir at that folder. All files from this run go there.
			FileUtil.createDirectories(FileUtil.combine(exportDir, prefix));
			exportDir = FileUtil.combine(exportDir, prefix);
			
			DataTable table = appContext.getPrimaryTable();
			int traceHeaderField = table.getColumnIndex(strings[0]);
			int sortHeaderField = table.getColumnIndex(strings[1]);
			// One progress step per table row, skipped rows included.
			int maxRecord = table.getRowCount();
			
			progressBar.setMaximum(maxRecord);
			progressBar.setValue(0);
			// generate runs on the event thread from actionPerformed, so the bar is painted
			// directly; a normal repaint would wait until the loop ends.
			progressBar.paintImmediately(0, 0, 400, 24);
			
			final int defaultWidth = 500;
			final int defaultHeight = 500;
			final int minimum = 300;
			final int maximum = 2000;
			
			// Passes 500 as the default and 300 and 2000 as the bounds for each dimension.
			int width = SwingUtil.readIntFieldClamped(widthField, defaultWidth, minimum, maximum);
			int height = SwingUtil.readIntFieldClamped(heightField, defaultHeight, minimum, maximum);
			
			final int leftRectWidth = 60;
			final int topRectHeight = 40;
			HeaderRenderer header = new HeaderRenderer();
			SideRenderer side = new SideRenderer();
			
			// The canvas is the plot plus a 60-pixel left strip and a 40-pixel top strip, so 500
			// by 500 gives 560 by 540. Nothing draws the top-left 60 by 40 corner, so it stays
			// transparent. The same canvas is reused for every row.
			BufferedImage image = new BufferedImage(
				width + leftRectWidth, height + topRectHeight, BufferedImage.TYPE_INT_ARGB);
			ImageExportPlot plot = new ImageExportPlot(width, height);
			
			plot.view.setStartColor(
				startColor.getRed(), startColor.getGreen(), startColor.getBlue());
			plot.view.setEndColor(
				endColor.getRed(), endColor.getGreen(), endColor.getBlue());
			
			SeriesData scale = new SeriesData();
			// If the mask is disabled, the scale uses the mask's start and end with TraceHeader.
			// If it is enabled, it uses UniformSpacing, unless the single-pass flag is set; then
			// the range and TraceHeader replace it.
			boolean uniform = mask.isEnabled();
			if(uniform)
				scale.setHeaderKind(HeaderKind.UniformSpacing);
			// With the single-pass flag set, the trace header range is applied as well
			if(!uniform || once)
			{
				scale.setRange(mask.getStart(), mask.getEnd());
				scale.setHeaderKind(HeaderKind.TraceHeader);
			}
			
			LayerEntry entry = new LayerEntry();
			entry.element = scale;
			entry.order = -9999;
			plot.view.getEntries().add(entry);
			// The plot view and the sink share one scale object, so setDataset below updates both
			// for each shot.
			sink.setScale(scale);
			
			// source is reset and reloaded each row. dataset gets a copy whose schema is reset
			// before processing.
			Dataset source = new Dataset();
			Dataset dataset = new Dataset();
			
			for(int i = 0; i < maxRecord; i++)
			{
				progressBar.setValue(i);
				progressBar.paintImmediately(0, 0, 400, 24);
				
				source.reset(false);
				
				int traceNo = table.getInt(i, traceHeaderField);
				
				// Rows whose sort-header flag is true produce no file.
				if(!table.getBool(i, sortHeaderField))
				{
					appContext.loadShot(source, traceNo, true);
					source.complete();
					
					source.copyTo(dataset);
					dataset.getSchema().reset();
					
					Dataset processed = processor.process(dataset);
					
					// Mask and gain take the processed region before any stage changes the data.
					mask.setRegion(processed.getRegion());
					gain.setRegion(processed.getRegion());
					corrector.apply(processed);
					gain.apply(processed);
					filter.run(processed);
					
					if(mask.isEnabled())
						mask.apply(processed);
					
					scale.setDataset(processed);
					
					// Runs after setDataset so the plot is built from the current shot.
					plot.setupPlot();
					BufferedImage plotImage = plot.view.getImage();
					
					// The top strip spans the plot width and is labelled from the view's x range.
					// The left strip spans its height and uses the y range.
					BufferedImage caption = header.render(
						width, topRectHeight, plot.view.getStartX(), plot.view.getEndX());
					BufferedImage footnote = side.render(
						leftRectWidth, height, plot.view.getStartY(), plot.view.getEndY());
					
					Graphics2D graphics = image.createGraphics();
					graphics.drawImage(caption, leftRectWidth, 0, null);
					graphics.drawImage(footnote, 0, topRectHeight, null);
					graphics.drawImage(plotImage, leftRectWidth, topRectHeight, null);
					
					// The path comes only from the folder and trace number, so rows sharing a
					// trace number write to the same file and the later row wins.
					String path = String.format(strings[4], exportDir, Integer.valueOf(traceNo));
					File outputFile = new File(path);
					
					ImageIO.write(image, strings[2], outputFile);
				}
				
				if(once)
					break;
			}
			
			progressBar.setValue(0);
			progressBar.paintImmediately(0, 0, 400, 24);
			
			System.gc();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Only the run button starts an export.
			if(event.getSource() != runButton)
				return;
			generate();
		}
		catch(Exception exc)
		{ ErrorLog.log(exc); }
	}
	
	private static final String[] strings;
	
	// Decodes the string table: every character is XOR-ed with a repeating five-value key.
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int keyValue;
				switch(pos % 5)
				{
					case 0:
						keyValue = 47;
						break;
					case 1:
						keyValue = 57;
						break;
					case 2:
						keyValue = 14;
						break;
					case 3:
						keyValue = 3;
						break;
					default:
						keyValue = 108;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ keyValue);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
