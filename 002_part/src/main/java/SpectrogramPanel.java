/*
 * Runs a SpectrumAnalyzer on the samples of the first record of a Dataset and paints the result as
 * four areas. A line graph of one spectrum row sits across the top. Below it, a colour-mapped grid
 * shows every spectrum, with a trace of the per-frame levels in a strip to its left, and axis
 * images fill the top and left margins. setSource calls refresh, which reads the samples, runs the
 * analysis and requests a repaint. paintComponent recomputes the layout fields and axis mappings
 * on every paint and reuses offscreen images until their size changes. Moving the mouse over the
 * grid sets the cursor fields, and these choose which row the line graph draws. frameReady ensures
 * the cursor is only taken after a complete paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/*--------------------------------------------------------------------------*/
/**
 *   Spectrum display component
 */
public class SpectrogramPanel extends JPanel
                            implements MouseMotionListener, MouseListener 
{
protected SideRenderer        analyzerAxis    = new SideRenderer();
protected HeaderRenderer      timeAxis        = new HeaderRenderer();
protected BufferedImage       waveformImage   = null;
protected BufferedImage       spectrogramImage= null;
protected BufferedImage       lineGraphImage  = null;
protected SpectrumAnalyzer    analyzer        = new SpectrumAnalyzer();
protected Dataset             source;
/**
 * Starts tiny and is reallocated by refresh whenever the record length differs, then reused while
 * the length stays the same.
 */
protected float[]             sampleBuffer    = new float[2];
/**
 * These three values are passed to analyze on each refresh, so changing them takes effect only at
 * the next refresh.
 */
public    float               binCount        = 120;
public    float               decayRate       = 16;
public    boolean             smoothingEnabled= true;
protected boolean             dataReady       = false;
protected ColorMap            colorMap;
/**
 * Set to true only at the very end of a paint that succeeds. mouseMoved ignores movement until
 * then.
 */
protected boolean             frameReady      = false;
protected int                 spareInt;
protected int                 plotLeft; 
protected int                 plotWidth;
protected int                 plotTop; 
protected int                 plotHeight;
protected int                 spectrogramHeight;
protected int                 lineTop;
protected int                 colorBarWidth;
protected int                 leftMargin; 
protected int                 topMargin;
protected double              timeMin;
protected double              timeMax;
protected double              timeScale;
protected double              timeOffset;
protected double              freqMin;
protected double              freqMax;
protected double              freqScale;
protected double              freqOffset;
protected boolean             spareFlag       = false;
protected boolean             cursorActive    = false;
protected int                 cursorX;
protected int                 cursorY;

/**
 * Copied once at the start of each paint. While it is true, every drawing loop stops after its
 * first pass.
 */
public static boolean         fastMode;

private static final String   HEADER_LABEL    = decode("");


/*----------------------------------------------------------------------*/
/**
 *   Reverses the XOR masking applied to embedded string constants
 */
private static String decode(String text)
	{
	char[]	chars	= text.toCharArray();
	for  (int index = 0;  index < chars.length;  index++)
		{
		int	key;
		switch (index % 5)
			{
			case 0:		key = 2;	break;
			case 1:		key = 45;	break;
			case 2:		key = 59;	break;
			case 3:		key = 68;	break;
			default:	key = 113;	break;
			}
		chars[index]	= (char) (chars[index] ^ key);
		}
	return new String(chars).intern();
	}

/*----------------------------------------------------------------------*/
public SpectrumAnalyzer getAnalyzer() 
	{
	return analyzer;
	}

/*----------------------------------------------------------------------*/
public SpectrogramPanel() 
{
 try 
	{
	timeAxis.setLabel(HEADER_LABEL);
	// With a map size of 100, oneThird is 33, so the black, green, yellow and red anchors sit at
	// 0, 33, 66 and 99. Each interpolate call fills the steps between two anchors.
	int			colorStepCount	= 100;
	colorMap = new ColorMap(colorStepCount);
	
	int	oneThird = colorMap.getSize() / 3;
	colorMap.setColor(0, Color.black);
	colorMap.setColor(oneThird, Color.green);
	colorMap.setColor(2 * oneThird, Color.yellow);
	colorMap.setColor(colorStepCount - 1, Color.red);
	
	colorMap.interpolate(0, oneThird);
	colorMap.interpolate(oneThird, 2 * oneThird);
	colorMap.interpolate(2 * oneThird, colorStepCount -1);
	 
	addMouseMotionListener(this);
	addMouseListener(this);
	}  catch (Exception _e) {ErrorLog.log(_e);}
}


/*----------------------------------------------------------------------*/
public void refresh()
{
try
	{
	// Cleared first, so any early return leaves the data marked as not ready.
	dataReady	= false;

	// Nothing is analysed when there is no source, when it has no records, or when the first
	// record has fewer than 10 samples.
	if  ((source == null) || (source.size() < 1))
		return;

	SampleBuffer  buffer	= source.getRecord(0).getSamples();

	if  (buffer.getLength() < 10)
		return;

	if  (sampleBuffer.length != buffer.getLength())
		sampleBuffer	= new float[buffer.getLength()];

	buffer.read(sampleBuffer);
	// The record's step and start are passed along with the samples.
	analyzer.setSamples(
					sampleBuffer, 
					buffer.getStep(), 
					buffer.getStart()
					);
	
	analyzer.update();
	analyzer.analyze(binCount, decayRate, smoothingEnabled);
	
	dataReady	= true;
	repaint();
	}  catch (Exception _e) {ErrorLog.log(_e);}
}


/*----------------------------------------------------------------------*/
public void setSource(Dataset source)
	{
	try
	{
	this.source	= source;
	refresh();
	}  catch (Exception _e) {ErrorLog.log(_e);}
  }

/*----------------------------------------------------------------------*/
@Override
public void paintComponent(Graphics g)
	{
	boolean  fast	= fastMode;
	try 
	{
	frameReady	= false;

	if  (!analyzer.hasResult())
		return;

	Dimension		gsize		= getSize();
	Graphics2D	g2d			= (Graphics2D) g;
	// The assignments also set the margins: 60 + 80 puts plotLeft at 140, and 100 + 50 puts
	// plotTop at 150, with lineTop = topMargin = 50. An 800 by 600 panel therefore gets a grid of
	// 660 by 450.
	plotLeft	= (leftMargin 		= 60)
           + (colorBarWidth	= 80);		
	plotWidth	= gsize.width - plotLeft;
	plotTop	= (spectrogramHeight	= 100) + (lineTop	= topMargin	= 50);
	plotHeight	= gsize.height - plotTop;

	// Skips painting when the grid would be narrower or shorter than 20 pixels.
	if	((plotHeight < 20) || (plotWidth < 20))
		return;

	
	float[][]	frequencyData	= analyzer.getSpectra();
	// The number of columns drawn comes from the time step. For example, a time step of 0.5 gives
	// 1 / 0.001 = 1000, and with a frequency step of 10 this gives startColumn = (int) (0.5 + 100)
	// = 100.
	float 		lowFrequency	= 1f / (
							0.002f *
							analyzer.getTimeStep());
	double 		freqIncrement	= analyzer.getFrequencyStep();
	int    		startColumn    = (int) (0.5 + lowFrequency / freqIncrement);
	// The range is offset by half a step so that column k is centred at k * step. With a step of
	// 10, 100 columns and a width of 660, freqMin is -5, freqMax is 995, freqScale is 0.66 and
	// freqOffset is 3.3.
	freqMin	= 0 - 0.5 * freqIncrement;
	freqMax	= freqMin + freqIncrement * startColumn;
	freqScale	= plotWidth / (freqMax - freqMin);
	freqOffset	= 0 - freqMin * freqScale;

	double 		timeIncrement	= analyzer.getTimeStep();
	// Uses the same half-step offset for rows: one step of time is added per frame level.
	timeMin	= 0 - 0.5 * timeIncrement;
	timeMax	= timeMin + timeIncrement * analyzer.getFrameLevels().length;
	timeScale	= plotHeight / (timeMax - timeMin);
	timeOffset	= 0 - timeMin * timeScale;
	

	// The image is reallocated only when the plot width or the strip height changes.
	if  (	(lineGraphImage == null)				||
			!(lineGraphImage.getWidth() == plotWidth)	||	
			!(lineGraphImage.getHeight() == spectrogramHeight))
		lineGraphImage = new BufferedImage
							(
							plotWidth,
							spectrogramHeight,
							BufferedImage.TYPE_INT_ARGB
							);	

	Graphics2D	lineG2d	= lineGraphImage.createGraphics();

	lineG2d.setColor(Color.LIGHT_GRAY);
	lineG2d.fillRect(
			0, 
			0, 
			plotWidth, 
			spectrogramHeight);
		
	if  (cursorActive)  
		{
		// Converts the cursor position back to a row index, rounds it, and clamps it to the range
		// 0 to the last row. This keeps the index valid even near the bottom edge.
		int  y	= Math.min
			(
			frequencyData.length - 1,
			Math.max(0, (int) (0.5 + (cursorY - timeOffset) / timeScale / timeIncrement))
			);

		// Scales the graph so that the analyzer's maximum value reaches the full strip height.
		// Values are measured upward from the bottom of the strip.
		double	yScale	= (double) spectrogramHeight / analyzer.getMaxValue();
		
		lineG2d.setColor(Color.DARK_GRAY);
		// Draws one segment between each pair of neighbouring columns, starting at column 1.
		for  (int iterX = 1;  iterX < startColumn;  iterX++)  
			{
			lineG2d.drawLine(
						(int) ((iterX - 1) * freqIncrement * freqScale 
											+ freqOffset),
            			spectrogramHeight - (int) (frequencyData[y][iterX - 1] * yScale),
            			(int) (iterX * freqIncrement * freqScale + freqOffset),
            			spectrogramHeight - (int) (frequencyData[y][iterX] * yScale));
            

         if	(fast)
	         break;
			}  // for x	    		
     
    
		lineG2d.setColor(Color.RED);

		for  (int iterX = 0;  iterX < startColumn;  iterX++)  
			{
				// Draws a 5 by 5 dot centred on each column's value, using -2 to centre it.
				lineG2d.fillOval(
				(int) (iterX * freqIncrement * freqScale + freqOffset) - 2,
           	spectrogramHeight - (int) (frequencyData[y][iterX] * yScale) - 2,
           	5,
           	5);
	            
            if		(fast)
            	break;
			}  // for x	    		

		}  // if cursor active
	
	g2d.drawImage(lineGraphImage, plotLeft, lineTop, null);
	
	
	// The top margin shows the frequency range across the plot width, and the left margin shows
	// the time range down the grid height.
	BufferedImage  timeImage	= timeAxis.render
									(
									plotWidth,
									topMargin,
									freqMin,
									freqMax
									);
	g2d.drawImage(timeImage, plotLeft, 0, null);

	BufferedImage  analyzerImage	= analyzerAxis.render
			(
			leftMargin,
			plotHeight,
			timeMin,
			timeMax
			);

	g2d.drawImage(analyzerImage, 0, plotTop, null);

	
	if  (	(spectrogramImage == null) ||
			!(spectrogramImage.getWidth() == plotWidth)	||	
			!(spectrogramImage.getHeight() == plotHeight))
		spectrogramImage = new BufferedImage(
									plotWidth,
									plotHeight,
									BufferedImage.TYPE_INT_ARGB
									);	
	
	// The colour range never collapses to zero: if the analyzer's maximum is 0, the upper bound
	// becomes 1e-5 + 1e-6.
	float	minValue	= Math.max(1e-5f, analyzer.getMaxValue());
	float maxValue	= 1e-6f + minValue;


	colorMap.setRange(0.0, maxValue);

	// Each cell is the truncated size plus one pixel, so the truncated positions overlap instead
	// of leaving gaps. For example, a row height of 4.5 gives cells 5 pixels tall at y = 0, 4, 9.
	double  rowHeight	= plotHeight / (double) analyzer.getFrameLevels().length;
	int		rowRemainder	= 1 + (int) rowHeight;
	double  colWidth	= plotWidth / (double) startColumn;
	int		colRemainder	= 1 + (int) colWidth;

	Graphics2D  spectroG2d	= spectrogramImage.createGraphics();

	for  (int iterY = 0;  iterY < frequencyData.length;  iterY++)
		{
      int	y	= (int) (iterY * rowHeight);

		// Each cell is filled with the colour map's colour for that row's value in that column.
		for  (int iterX = 0;  iterX < startColumn;  iterX++)
			{
         int	x	= (int) (iterX * colWidth);
			spectroG2d.setColor(
					colorMap.getColor(frequencyData[iterY][iterX]));

			spectroG2d.fillRect
					(
					x,
					y,
					colRemainder,
					rowRemainder
					);

			if	(fast)
           	break;
			}  // for x    		

      if	(fast)
      	break;
		}  // for y    		

	g2d.drawImage(spectrogramImage, plotLeft, plotTop, null);
	
	if  (	(waveformImage == null)				||
			!(waveformImage.getWidth() == colorBarWidth)	||	
			!(waveformImage.getHeight() == plotHeight))
		waveformImage = new BufferedImage(
									colorBarWidth,
									plotHeight,
									BufferedImage.TYPE_INT_ARGB
									);	

	
	
	// The largest absolute level starts at 1e-6 so the division below never divides by zero.
	float[] sampleValues	= analyzer.getFrameLevels();
	float 		maxAmplitude	= 1e-6f;
	for  (int iterX = 0;  iterX < sampleValues.length;  iterX++)
		{
		maxAmplitude	= Math.max(maxAmplitude, Math.abs(sampleValues[iterX]));

      if	(fast)
      	break;
		}
	
	// Maps the largest absolute level to half the strip width, so the trace stays inside the strip
	// around its centre line.
	float scale	= (float)
			(
			0.5 * colorBarWidth / maxAmplitude
			);

	Graphics2D	audioG2d	= waveformImage.createGraphics();
	
	audioG2d.setColor(Color.white);
	audioG2d.fillRect(0, 0, colorBarWidth, plotHeight);
	
	audioG2d.setColor(Color.black);
	// Each segment joins two consecutive frame levels, spaced one row height apart so that it
	// lines up with the grid rows.
	for  (int iterX = 1;  iterX < sampleValues.length;  iterX++)  
		{
		audioG2d.drawLine(
				colorBarWidth / 2 + (int) (sampleValues[iterX - 1] * scale),
				(int) ((iterX - 1) * rowHeight),
				colorBarWidth / 2 + (int) (sampleValues[iterX] * scale),
				(int) ((iterX) * rowHeight));
		
		if	(fast)
			break;
		}
	
	// Drawn at leftMargin, which places the strip between the left axis and the grid.
	g2d.drawImage(waveformImage, leftMargin, plotTop, null);

	frameReady	= true;
	}  catch (Exception _e) {ErrorLog.log(_e);}
  }


/*----------------------------------------------------------------------*/
@Override
public void mouseDragged(MouseEvent e) {}

/*----------------------------------------------------------------------*/
@Override
public void mouseMoved(MouseEvent e) 
   {
   try 
   	{
   	// Each move clears the cursor first, so positions outside the grid hide the line graph on the
   	// next paint that another event triggers.
   	cursorActive	= false;

	   if  (!frameReady)
	  	   return;
	   
	   int  x	= e.getX();
      int  y	= e.getY();
      
      // Only points to the right of plotLeft and below plotTop activate the cursor. The stored
      // coordinates are relative to the grid's top-left corner.
      if  (x < plotLeft)
      	return;
   	if	(y < plotTop)
   		return;
   		
   	cursorX	= x - plotLeft;
   	cursorY	= y - plotTop;
   	cursorActive	= true;
   	repaint();
   	}  catch (Exception _e) {ErrorLog.log(_e);}
   }


/*----------------------------------------------------------------------*/
@Override
public void mouseClicked(MouseEvent _event) {}

/*----------------------------------------------------------------------*/
@Override
public void mouseEntered(MouseEvent e) 
   {
   try 
   	{
		// Requests keyboard focus whenever the pointer enters the panel.
		requestFocus();
   	}  catch (Exception _e) {ErrorLog.log(_e);}
   }


/*----------------------------------------------------------------------*/
@Override
public void mouseExited(MouseEvent e) {}

/*----------------------------------------------------------------------*/
@Override
public void mousePressed(MouseEvent e) {}

/*----------------------------------------------------------------------*/
@Override
public void mouseReleased(MouseEvent e) {}

/*--------------------------------------------------------------------------*/

} // SpectrogramPanel
